package com.zenrevo.motormaster.generateAuthLib;

/**
 * Cosmos DB resources that the app signs requests for, each with the REST resource type that goes
 * into the signature.
 */
public enum ResourceType {
    Database("dbs"),
    DocumentCollection("colls"),
    StoredProcedure("sprocs");

    final String type;

    ResourceType(String type) {
        this.type = type;
    }
}
