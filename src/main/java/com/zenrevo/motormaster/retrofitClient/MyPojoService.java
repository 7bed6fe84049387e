/*
 * Declares, as a Retrofit interface, the HTTP calls made to a Cosmos DB-style REST API of
 * databases, collections, documents, stored procedures and attachments. Each call takes an
 * authorization value and an x-ms-date value, which belong together from one
 * AuthUtils.generateAuthCode result made for the same verb, resource type and resource id. Each
 * call also takes an x-ms-version string. Gson parses the responses into JsonObject, or into
 * JsonArray for addObservation.
 */
package com.zenrevo.motormaster.retrofitClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface MyPojoService {
    /**
     * The leading slash makes Retrofit resolve /dbs against the host root, dropping any path in
     * the base URL. The relative paths below are appended to the base URL instead.
     */
    @GET("/dbs")
    Call<JsonObject> getDatabases(@Header("authorization") String auth,
                                  @Header("x-ms-date") String date,
                                  @Header("x-ms-version") String version);

    /**
     * Posts the body to the collection's sprocs feed. Retrofit uses the Content-Type argument as
     * the body's media type.
     */
    @POST("dbs/{dbid}/colls/{collid}/sprocs")
    Call<JsonObject> getAllSP(@Path("dbid") String dbid, @Path("collid") String collId, @Header("authorization") String auth,
                              @Header("x-ms-date") String date, @Header("x-ms-version") String version,
                              @Header("Content-Type") String contentType, @Body RequestBody body);

  /**
   * getSp, getAllSPId, addObservation and getStoredProcedure all post to this same stored
   * procedure URL. They differ in argument order, in whether a body is sent and in whether the
   * reply is read as an object or an array.
   */
  @POST("dbs/{dbid}/colls/{collid}/sprocs/{sprocname}")
  Call<JsonObject> getSp(@Path("dbid") String dbid, @Path("collid") String collId, @Path("sprocname") String sprocname,@Header("authorization") String auth,
                         @Header("x-ms-date") String date, @Header("x-ms-version") String version, @Header("x-ms-documentdb-isquery") boolean isQuery,
                         @Header("Content-Type") String contentType,  @Body RequestBody body);


    @POST("dbs/{dbid}/colls/{collid}/sprocs/{sprocname}")
    Call<JsonObject> getAllSPId(@Path("dbid") String dbid, @Path("collid") String collId, @Path("sprocname") String sprocname, @Header("authorization") String auth,
                              @Header("x-ms-date") String date, @Header("x-ms-version") String version,
                              @Header("Content-Type") String contentType);

    /**
     * Posts to the collection resource itself, with a trailing slash, not to its docs or sprocs
     * feed. The boolean isquery flag is sent as the text true or false.
     */
    @POST("dbs/{dbid}/colls/{collid}/")
    Call<JsonObject> getAllSPScan(@Path("dbid") String dbid, @Path("collid") String collId, @Header("x-ms-documentdb-isquery") boolean isQuery,@Header("authorization") String auth,
                                  @Header("x-ms-date") String date, @Header("x-ms-version") String version,
                                  @Header("Content-Type") String contentType,  @Body RequestBody body);


    /**
     * Has the same route and headers as getFilteredDocumentWith; both post the body to the
     * collection's docs feed with the isquery flag.
     */
    @POST("dbs/{dbid}/colls/{collid}/docs")
    Call<JsonObject> getSelectedQueryData(@Path("dbid") String dbid, @Path("collid") String collId, @Header("authorization") String auth,
                                          @Header("x-ms-date") String date, @Header("x-ms-version") String version, @Header("x-ms-documentdb-isquery") boolean isQuery,
                                          @Header("Content-Type") String contentType,  @Body RequestBody body);

    /**
     * Posts to the collections feed of one database, so unlike the calls around it this one takes
     * no collection id.
     */
    @POST("dbs/{dbid}/colls")
    Call<JsonObject>  getFilteredDatabaseWith(@Path("dbid") String dbid,  @Header("authorization") String auth,
                                              @Header("x-ms-date") String date, @Header("x-ms-version") String version, @Header("x-ms-documentdb-isquery") boolean isQuery,
                                              @Header("Content-Type") String contentType,  @Body RequestBody body);

    @POST("dbs/{dbid}/colls/{collid}/docs")
    Call<JsonObject>  getFilteredDocumentWith(@Path("dbid") String dbid, @Path("collid") String collId, @Header("authorization") String auth,
                                              @Header("x-ms-date") String date, @Header("x-ms-version") String version, @Header("x-ms-documentdb-isquery") boolean isQuery,
                                              @Header("Content-Type") String contentType,  @Body RequestBody body);

    /**
     * Uses PUT on a single document addressed by doc-id, sending the body as that document's new
     * content.
     */
    @PUT("dbs/{dbid}/colls/{collid}/docs/{doc-id}")
    Call<JsonObject>  updateDocumentWith(@Path("dbid") String dbid, @Path("collid") String collId, @Path("doc-id") String docId, @Header("authorization") String auth,
                                              @Header("x-ms-date") String date, @Header("x-ms-version") String version, @Header("x-ms-documentdb-isquery") boolean isQuery,
                                              @Header("Content-Type") String contentType,  @Body RequestBody body);

    /**
     * Posts a query body to the root /dbs feed, the same host-root path that getDatabases reads.
     */
    @POST("/dbs")
    Call<JsonObject>  getFilteredDatabase(@Header("authorization") String auth,
                                          @Header("x-ms-date") String date, @Header("x-ms-version") String version, @Header("x-ms-documentdb-isquery") boolean isQuery,
                                          @Header("Content-Type") String contentType,  @Body RequestBody body);


    /**
     * Shares getSp's URL, but the response is parsed as a JsonArray, so a reply that is not a JSON
     * array makes the call fail in conversion.
     */
    @POST("dbs/{dbid}/colls/{collid}/sprocs/{sprocname}")
    Call<JsonArray> addObservation(@Path("dbid") String dbid, @Path("collid") String collId, @Path("sprocname") String sprocname, @Header("authorization") String auth,
                              @Header("x-ms-date") String date, @Header("x-ms-version") String version, @Header("x-ms-documentdb-isquery") boolean isQuery,
                              @Header("Content-Type") String contentType,  @Body RequestBody body);

    /**
     * Posts the body as a new attachment of the document named by docsname, with the Content-Type
     * argument setting the body's media type.
     */
    @POST("dbs/{dbid}/colls/{collid}/docs/{docsname}/attachments")
    Call<JsonObject> uploadImage(@Path("dbid") String dbid, @Path("collid") String collId, @Path("docsname") String docsid,  @Header("authorization") String auth,
                         @Header("x-ms-date") String date, @Header("x-ms-version") String version, @Header("x-ms-documentdb-isquery") boolean isQuery,
                         @Header("Content-Type") String contentType,  @Body RequestBody body);

    /**
     * Sends a GET with no body; the Content-Type and isquery arguments still go out as plain
     * headers.
     */
    @GET("dbs/{dbid}/colls/{collid}/docs/{docsname}/attachments")
    Call<JsonObject> fetchImages(@Path("dbid") String dbid, @Path("collid") String collId, @Path("docsname") String docsid,  @Header("authorization") String auth,
                                   @Header("x-ms-date") String date, @Header("x-ms-version") String version, @Header("x-ms-documentdb-isquery") boolean isQuery,
                                   @Header("Content-Type") String contentType);

    /**
     * Replaces one existing attachment, chosen by attachmentname, under the same document path
     * that uploadImage posts to.
     */
    @PUT("dbs/{dbid}/colls/{collid}/docs/{docsname}/attachments/{attachmentname}")
    Call<JsonObject> updateImage(@Path("dbid") String dbid, @Path("collid") String collId, @Path("docsname") String docsid, @Path("attachmentname") String attachmentId,  @Header("authorization") String auth,
                                   @Header("x-ms-date") String date, @Header("x-ms-version") String version, @Header("x-ms-documentdb-isquery") boolean isQuery,
                                   @Header("Content-Type") String contentType,  @Body RequestBody body);

    /**
     * Argument order differs from the other calls, since Content-Type comes before date and
     * version. The header is spelled Authorization, but HTTP header names are case-insensitive, so
     * it matches the lowercase authorization used elsewhere.
     */
    @POST("dbs/{dbid}/colls/{collid}/sprocs/{sprocname}")
    Call<JsonObject> getStoredProcedure(@Path("dbid") String dbid, @Path("collid") String collId,@Path("sprocname") String sprocname, @Header("Authorization") String auth, @Header("Content-Type") String contentType, @Header("x-ms-date") String date, @Header("x-ms-version") String version, @Header("x-ms-documentdb-isquery") boolean isQuery, @Body RequestBody requestBody);
}
