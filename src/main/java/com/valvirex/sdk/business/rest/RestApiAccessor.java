/*
 * Sends the SDK's REST requests and hands each outcome to a single listener as an Android Message.
 * Each public method builds a URI from the Uris helper, either the instance field or its static
 * methods. It wraps the URI in a Get, Post, Put or Delete with an optional JSON or binary body and
 * passes it to HttpConnector.postExecute with an anonymous callback. Most callbacks fill a Message
 * whose what field names the request: arg1 is 200 on success, the HTTP code on failure, or 500 on
 * exception, and obj or the data Bundle holds the parsed result before onRestApiResult is called.
 * The generic sendRequest path reports every result under what 4900, with the caller's request
 * code in arg2. configUri writes the security key and user id into static Uris state, and
 * getServerConfig writes the server config there too.
 */
package com.valvirex.sdk.business.rest;

import android.log.L;
import android.os.Message;

import com.valvirex.sdk.NemoSDK;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.model.OpenApiConf;
import com.valvirex.sdk.model.OpenApiUser;
import com.valvirex.sdk.rest.model.CallUrlInfoRestData;
import com.valvirex.sdk.rest.model.CommunityRules;
import com.valvirex.sdk.rest.model.Config;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.NemoCircleOptRestData;
import com.valvirex.sdk.rest.model.NemoCircleRestData;
import com.valvirex.sdk.rest.model.NemoPrivacy;
import com.valvirex.sdk.rest.model.RegisterParams;
import com.valvirex.sdk.rest.model.RestMessage;
import com.valvirex.sdk.rest.model.ServerConfigResponse;
import com.valvirex.sdk.rest.model.SimpleNemoInfo;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.types.Uris;
import com.valvirex.shared.call.ReportEvent;
import com.valvirex.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.http.HttpConnector;
import net.http.request.Delete;
import net.http.request.Get;
import net.http.request.HttpRequest;
import net.http.request.Post;
import net.http.request.Put;
import net.http.response.HttpResponse;

/**
 * RestApiAccessor only do the connection thing in send request -> receive result
 * process. All other logic will be handled outside. It only has one listener.
 */
public class RestApiAccessor {

    /**
     * Log tag passed only by handup and handdown; every other method logs through L without a tag
     * argument.
     */
    private final static String TAG = "RAA";
    /**
     * Per-instance URI builder used by most methods. getServerConfig, getCallUrlInfo,
     * checkConferencePwd, configUri and getUploadAlbumFileUri call static Uris methods instead, so
     * the state those setters write is shared by every accessor instance.
     */
    private Uris mUris = new Uris();
    /**
     * Sole receiver of results, set once by the constructor and read from HTTP callbacks. It must
     * be non-null, because every callback that reports a result calls it without a check.
     */
    private RestApiListener mListener;

    /**
     * One implementation receives every result of this class. It tells requests apart by msg.what,
     * or by msg.arg2 when what is the shared sendRequest code 4900. It reads the outcome from
     * arg1.
     */
    public interface RestApiListener {
        void onRestApiResult(Message msg);
    }

    /**
     * Keeps the listener for the lifetime of the accessor; there is no setter, so the listener
     * cannot be replaced later.
     */
    public RestApiAccessor(RestApiListener listener) {
        mListener = listener;
    }

    /**
     * Reads the request's header map, adds an AppID entry taken from the static wrappedAppID
     * value, and sets the map back. Only the event report with an object, login, getCallUrlInfo,
     * checkConferencePwd, requestCreateConf and requestCreateUser call it, so every other request
     * here goes out without this header.
     */
    private void addOpenAPIFlag2HttpHeader(HttpRequest httpRequest){
        Map<String, String> httpHeaders = httpRequest.getHeaders();
        httpHeaders.put("AppID", NemoSDK.wrappedAppID);
        httpRequest.setHeaders(httpHeaders);
    }

    /**
     * Posts one event as JSON and reports under what 4021, with the event id in arg2 so the
     * listener can match the result to the event. arg1 uses its own codes here: 4321 for a success
     * response, 4322 for a non-success response, and 4320 for an exception. The response body is
     * never parsed, so obj stays unset.
     */
    public void reportEvent(ReportEvent event) {
        // The message is final because both callback methods fill and send this same instance
        // after the request finishes.
        final Message msg = Message.obtain();
        msg.what = 4021;
        // arg2 is an int, so the event id must fit in 32 bits to reach the listener unchanged.
        msg.arg2 = event.getId();
        L.i("RestApiAccessor.CDRReport, id=" + msg.arg2);
        URI uri = mUris.getEvent();

        Post post = new Post(uri);
        addOpenAPIFlag2HttpHeader(post);
        String body = JsonUtil.toJson(event);
        post.setData(body);
        HttpConnector.postExecute(post, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 4321;
                    /** report event no data back now **/
                    L.i("RestApiAccessor.CDRReport, onSuccess " + msg.arg2);
                } else {
                    msg.arg1 = 4322;
                    L.w("RestApiAccessor.CDRReport, onFail " + msg.arg2);
                }
                mListener.onRestApiResult(msg);

            }

            @Override
            public void onException(Exception e) {
                msg.arg1 = 4320;
                // On exception the text goes into the data Bundle under the key exception, not
                // into obj as in the other methods, so listeners for 4021 read it from the Bundle.
                msg.getData().putString("exception", e.toString());
                L.e("RestApiAccessor.CDRReport, onException:" + e.toString());
                mListener.onRestApiResult(msg);
            }

        });
    }

    /**
     * Fire-and-forget variant: the string becomes the body as given, with no JSON conversion and
     * no AppID header. No callback is passed, so the listener never hears the outcome.
     */
    public void reportEvent(String eventStr) {
        URI uri = mUris.getEvent();

        Post post = new Post(uri);
        String body = eventStr;
        post.setData(body);
        HttpConnector.postExecute(post, null);
    }

    /**
     * Sends the login JSON from params as a PUT with the AppID header, reported under what 4080.
     * On success obj is the parsed LoginResponse, and the listener can feed it to configUri. On
     * failure obj is the server's RestMessage and arg1 the HTTP code; on exception arg1 is 500 and
     * obj the exception.
     */
    public void login(LoginParams params) {
        final Message msg = Message.obtain();
        msg.what = 4080;

        URI uri = mUris.getLogin();
        String body = params.getLoginRequestJson();
        Put request = new Put(uri);
        addOpenAPIFlag2HttpHeader(request);
        request.setData(body);
        HttpConnector.postExecute(request, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("login onDone:", response.toString());
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    // Success is reported as a fixed 200 rather than the actual response code, as
                    // in most methods here, so listeners cannot tell 200 from other success codes.
                    msg.arg1 = 200;
                    LoginResponse lr = JsonUtil.toObject(data, LoginResponse.class);
                    // Copies the identity from the request params onto the parsed response, so the
                    // listener receives it with the server's data without keeping the params
                    // itself. params is captured by the callback and must stay effectively final.
                    lr.setIndentity(params.getIndentity());
                    msg.obj = lr;
                } else {
                    // On failure arg1 carries the real HTTP code, such as 401 or 404, while
                    // exceptions use 500. A server that answers 500 is therefore indistinguishable
                    // by arg1 alone; obj then holds a RestMessage instead of an Exception.
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.i("DatabaseAccessor login onException", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches server configuration through the static Uris builder, without the AppID header,
     * reported under what 4087. Any caller may use it before login, because it needs no
     * per-instance state.
     */
    public void getServerConfig() {
        final Message msg = Message.obtain();
        msg.what = 4087;
        URI uri = Uris.getServerConfigUri();

        Get get = new Get(uri);
        HttpConnector.postExecute(get, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ServerConfigResponse serverConfig = JsonUtil.toObject(data, ServerConfigResponse.class);
                    // The parsed config is stored in static Uris state before the listener runs,
                    // so the stored value is already in place when message 4087 is handled.
                    Uris.setServerConfig(serverConfig);
                    msg.obj = serverConfig;
                    L.i("RestApiAccessor.getServerConfig, onSuccess: " + serverConfig);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                    L.w("RestApiAccessor.getServerConfig, onFail");
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches the contact list, reported under what 4063. The parsed list goes into the data
     * Bundle under business.response.list.data, the same key every list fetch in this class uses,
     * so the listener separates them only by what.
     */
    public void syncContact() {
        final Message msg = Message.obtain();
        msg.what = 4063;

        URI uri = mUris.getContactList();
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    // The raw cast assumes TypeDefine's contact-list type deserializes to an
                    // ArrayList of Parcelable items, which putParcelableArrayList requires.
                    // Changing that type to another List implementation would make this cast
                    // throw.
                    ArrayList contacts = (ArrayList) JsonUtil.toObject(data,
                            TypeDefine.TYPE_CONTACT_LIST.getType());
                    msg.getData()
                            .putParcelableArrayList("business.response.list.data", contacts);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches pending contact requests, reported under what 4069, parsed with the friend-request
     * list type. When the parse yields null, the Bundle key is simply absent, so the listener must
     * treat a missing list as empty.
     */
    public void syncContactsRequested() {
        final Message msg = Message.obtain();
        msg.what = 4069;

        URI uri = mUris.getContactRequestedList();
        Get get = new Get(uri);
        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                L.i("syncContactsRequested onDone:" + response);
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList list = (ArrayList) JsonUtil.toObject(data,
                            TypeDefine.TYPE_FRIENDREQ_LIST.getType());
                    if (list != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data",
                                list);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches pending device requests, reported under what 4075. It follows the same
     * list-in-Bundle pattern as syncContactsRequested but parses with TypeDefine's nemo list type.
     */
    public void syncNemosRequested() {
        final Message msg = Message.obtain();
        msg.what = 4075;

        URI uri = mUris.getNemoRequestedList();
        Get get = new Get(uri);
        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                L.i("syncNemosRequested onDone:" + response);
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList list = (ArrayList) JsonUtil.toObject(data,
                            TypeDefine.TYPE_NEMO_LIST.getType());
                    if (list != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data",
                                list);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }
    
    /**
     * Fetches friend invitations, reported under what 4072. It parses with the same friend-request
     * list type as syncContactsRequested, so both deliver the same element class and only the what
     * code tells them apart.
     */
    public void syncFriendInvitation() {
        final Message msg = Message.obtain();
        msg.what = 4072;
        URI uri = mUris.getGetFriendInvitation();
        Get get = new Get(uri);
        HttpConnector.postExecute(get, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("syncContactsRequested onDone:" + response);
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList list = (ArrayList) JsonUtil.toObject(data,
                            TypeDefine.TYPE_FRIENDREQ_LIST.getType());
                    if (list != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data",
                                list);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches storage-space data, reported under what 4047. On success the parsed value is cast to
     * one VodStorageSpace and given the fixed id 1, the same fixed id syncUserConfig assigns. On
     * failure only arg1 is set and no RestMessage is parsed, so obj stays null.
     */
    public void syncVodStorageSpace() {
        final Message msg = Message.obtain();
        msg.what = 4047;

        URI uri = mUris.getVodStorageSpace();
        Get get = new Get(uri);
        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    VodStorageSpace vodStorageSpace = (VodStorageSpace) JsonUtil.toObject(data,
                            TypeDefine.TYPE_STORAGE_SPACE_LIST.getType());
                    // The id is assigned locally rather than taken from the body, so every
                    // successful result carries id 1 whatever the server returned.
                    vodStorageSpace.setId(1L);
                    msg.obj = vodStorageSpace;
                } else {
                    msg.arg1 = response.getCode();
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches the user's device list, reported under what 4100, into the shared Bundle key. The
     * raw body is logged only when the parse produced a list.
     */
    public void syncDevicesList() {
        final Message msg = Message.obtain();
        msg.what = 4100;

        URI uri = mUris.getDevicesList();
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList devices = (ArrayList) JsonUtil.toObject(data,
                            TypeDefine.TYPE_DEVICE_LIST.getType());
                    if (devices != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data",
                                devices);
                        // data.array() returns the whole backing array regardless of how far the
                        // parser advanced the buffer, so the log shows the full body. The bytes
                        // are decoded with the platform default charset.
                        L.i("sdsl", new String(data.array()));
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches the cloud meeting room list, reported under what 4520, using the same Bundle key and
     * null check as the other list fetches.
     */
    public void syncCmrList() {
        final Message msg = Message.obtain();
        msg.what = 4520;

        URI uri = mUris.getCloudMettingRoomsList();
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList cmrList = (ArrayList) JsonUtil.toObject(data,
                            TypeDefine.TYPE_CLOUD_MEETING_ROOM_LIST.getType());
                    if (cmrList != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data",
                                cmrList);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches one device's album list, reported under what 4200. Unlike the other list fetches,
     * the list goes into obj rather than the Bundle. nemoId is captured by the callback, so it is
     * declared final.
     */
    public void syncAlbum(final long nemoId) {
        final Message msg = Message.obtain();
        msg.what = 4200;

        URI uri = mUris.getAlbumList(nemoId);
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList albums = (ArrayList) JsonUtil.toObject(data,
                            TypeDefine.TYPE_ALBUM_LIST.getType());
                    msg.obj = albums;
                    // arg2 holds the id cast to int, set only on success. Ids above
                    // Integer.MAX_VALUE keep only their low 32 bits; for example 4294967297
                    // arrives as 1.
                    msg.arg2 = (int) nemoId;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                L.i("ai sa rp : " + nemoId);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Deletes one album image through a DELETE whose URI carries nemoId, albumId and imageId,
     * reported under what 4202. On success obj is the albumId passed in, not anything from the
     * body, so the listener learns which album changed.
     */
    public void deleteAlbumFromNemo(final long nemoId, final String albumId, final long imageId) {
        final Message msg = Message.obtain();
        msg.what = 4202;

        URI uri = mUris.getDeleteAlbumFromNemo(nemoId, albumId, imageId);
        Delete delete = new Delete(uri);

        HttpConnector.postExecute(delete, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = albumId;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches an advert URL for a device serial, reported under what 4222. On success the body is
     * used as plain text rather than parsed as JSON.
     */
    public void getAdvertUrl(final String nemoSn) {
        final Message msg = Message.obtain();
        msg.what = 4222;

        URI uri = mUris.getAdvertUrl(nemoSn);
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                L.i("DatabaseAccessor onDone:", response.toString());
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    // new String on the backing array decodes every byte of the array with the
                    // platform default charset, ignoring the buffer's position and limit. decode()
                    // below instead decodes only the remaining bytes as UTF-8.
                    String url = new String(data.array());
                    msg.obj = url;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Resolves a conference number through the static Uris builder, with the AppID header,
     * reported under what 4600. On success the parsed CallUrlInfoRestData is tagged with the
     * number that was dialed, so the listener does not need to remember it.
     */
    public void getCallUrlInfo(final String conferenceNumber) {
        final Message msg = Message.obtain();
        msg.what = 4600;

        URI uri = Uris.getCallUrlInfo(conferenceNumber);
        Get get = new Get(uri);
        addOpenAPIFlag2HttpHeader(get);
        HttpConnector.postExecute(get, new HttpConnector.Callback() {
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    CallUrlInfoRestData callUrlInfoData = JsonUtil.toObject(data, CallUrlInfoRestData.class);
                    callUrlInfoData.setDialNumber(conferenceNumber);
                    msg.obj = callUrlInfoData;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                L.i("getCallUrlInfo: number = " + conferenceNumber);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Checks a conference password, reported under what 4601. The number and password go both into
     * the JSON body and into the static URI builder. Any non-success response is reported as arg1
     * 402 without parsing the body, so listeners only ever see 200, 402 or 500 here, and obj is
     * set only on exception.
     */
    public void checkConferencePwd(final String conferenceNumber, final String conferencePwd) {
        final Message msg = Message.obtain();
        msg.what = 4601;
        // The body keys are number and passwd; for example number 123 with password abc serializes
        // to a two-field JSON object with exactly those names.
        Map<String, String> params = new HashMap<String, String>();
        params.put("number", conferenceNumber);
        params.put("passwd", conferencePwd);
        String body = JsonUtil.toJson(params);
        URI uri = Uris.checkConferencePwd(conferenceNumber, conferencePwd);
        Put put = new Put(uri);
        addOpenAPIFlag2HttpHeader(put);
        put.setData(body);

        HttpConnector.postExecute(put, new HttpConnector.Callback() {
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                } else {
                    msg.arg1 = 402;
                }
                L.i("checkConferencePwd: number = " + conferenceNumber);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches a device's circle data, reported under what 4120, as one NemoCircleRestData object
     * in obj. updateNemoCircle writes to the same URI with a PUT.
     */
    public void syncNemoCircle(final long nemoId) {
        final Message msg = Message.obtain();
        msg.what = 4120;

        URI uri = mUris.getNemoCircle(nemoId);
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    NemoCircleRestData nemoCircleData = JsonUtil.toObject(data, NemoCircleRestData.class);
                    msg.obj = nemoCircleData;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                L.i("ai snc rp : " + nemoId);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Decodes the buffer's remaining bytes as UTF-8 with a fresh decoder, whose default action
     * reports malformed input by throwing. The exception is caught and printed, and the empty
     * string is returned. Decoding advances the buffer's position to its limit, so a second decode
     * of the same buffer without rewind yields an empty string.
     */
    public String decode(ByteBuffer buffer) {
        String body = "";
        try {
            body = Charset.forName("UTF-8").newDecoder().decode(buffer).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return body;
    }

    /**
     * Fetches a device's favorite files, reported under what 4040, into the shared Bundle key. The
     * same favorites URI serves requestFavorities as a POST and updateFavoriteName as a PUT; only
     * the HTTP method and body differ.
     */
    public void syncFavoriteFiles(final long nemoId) {
        final Message msg = Message.obtain();
        msg.what = 4040;

        URI uri = mUris.getFavoritiesUri(nemoId);
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList favoriteFiles = (ArrayList) JsonUtil.toObject(data,
                            TypeDefine.TYPE_VOD_FILE_LIST.getType());
                    if (favoriteFiles != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data",
                                favoriteFiles);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                L.i("ai srf rp : " + nemoId);
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches key event names, reported under what 4041. The list is stored with
     * putStringArrayList because its elements are strings, not Parcelables.
     */
    public void syncNemoKeyEvents() {
        final Message msg = Message.obtain();
        msg.what = 4041;

        URI uri = mUris.getKeyEvents();
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    // The unchecked cast assumes TYPE_STRING deserializes to an ArrayList whose
                    // elements are String; any other element type would fail only when the
                    // listener reads an item.
                    ArrayList<String> keyEvents = (ArrayList<String>) JsonUtil.toObject(data,
                            TypeDefine.TYPE_STRING.getType());
                    if (keyEvents != null) {
                        msg.getData().putStringArrayList("business.response.list.data",
                                keyEvents);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches the user's config, reported under what 4074. On success the parsed UserConfig gets
     * the fixed id 1. On failure only arg1 is set and obj stays null, as in syncVodStorageSpace.
     */
    public void syncUserConfig() {
        final Message msg = Message.obtain();
        msg.what = 4074;

        URI uri = mUris.getGetUserConfig();
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    UserConfig userConfig = JsonUtil.toObject(data, UserConfig.class);
                    userConfig.setId(1L);
                    msg.obj = userConfig;
                } else {
                    msg.arg1 = response.getCode();
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Registers a push token for a user through the generic path with code 4088. The token and
     * userId travel only in the URI, and the POST has no body. The listener receives what 4900,
     * arg2 4088 and, on success, a null obj.
     */
    public void sendPushNotificationToken(final String token, long userId) {
        L.d("RestApiAccessor, sendPushNotificationToken, token:" + token);
        URI uri = mUris.getSendPushNotificationToken(token, userId);
        Post request = new Post(uri);
        sendRequest(request, 4088, null);
    }

    /**
     * Requests a registration verification code through sendRequest with code 4081. The body holds
     * phone and deviceSn, and region selects the URI.
     */
    public void sendActivationCode(String phoneNumber, String deviceSn, String region) {
        L.d("RestApiAccessor, sendActivationCode, phoneNumber:" + phoneNumber + "deviceSn:"
                + deviceSn);
        // The empty initial value is always overwritten by the JSON below; the same pattern
        // appears in the other body-building methods.
        String body = "";
        Map<String, String> json = new HashMap<String, String>();
        json.put("phone", phoneNumber);
        json.put("deviceSn", deviceSn);
        body = JsonUtil.toJson(json);
        URI uri = mUris.getVerificationCodeForRegister(region);
        Post request = new Post(uri);
        request.setData(body);
        sendRequest(request, 4081, null);
    }

    /**
     * Creates a public URL for a video file with a POST, or deletes it with a DELETE when isDelete
     * is true. Results are reported under what 4050 or 4051 respectively. duration is used only to
     * build the URI. favoriteId is never sent; it is only echoed back so the listener can match
     * the result to a favorite entry.
     */
    public void requestGenVodPublicUrl(final long favoriteId, final long vodFileId, long duration,
            final boolean isDelete) {
        L.d("RestApiAccessor, requestGenVodPublicUrl, vodFileId:" + vodFileId);
        final Message msg = Message.obtain();
        if (isDelete) {
            msg.what = 4051;
        } else {
            msg.what = 4050;
        }

        URI uri = mUris.genVodPublicUrl(vodFileId, duration);
        // The same URI is used for both actions; only the HTTP method decides whether the public
        // URL is created or removed.
        HttpRequest request = isDelete ? new Delete(uri) : new Post(uri);
        HttpConnector.postExecute(request, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    // Only creation returns a URL in the body, read as plain text; a delete
                    // success carries just the two ids.
                    if (!isDelete) {
                        final String publicUrl = new String(data.array());
                        msg.getData().putString("publicUrl", publicUrl);
                    }
                    msg.getData().putLong("vodFileId", vodFileId);
                    msg.getData().putLong("favoriteId", favoriteId);

                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Requests a password-reset verification code through sendRequest with code 4084. The body is
     * identical to sendActivationCode's; only the region-based URI and the code differ.
     */
    public void sendActivationCodeForResetPwd(String phoneNumber, String deviceSn, String region) {
        L.d("RestApiAccessor, sendActivationCodeForResetPwd, phoneNumber:" + phoneNumber
                + ", deviceSn:" + deviceSn);
        String body = "";
        Map<String, String> json = new HashMap<String, String>();
        json.put("phone", phoneNumber);
        json.put("deviceSn", deviceSn);
        body = JsonUtil.toJson(json);
        URI uri = mUris.getVerificationCodeForResetPwd(region);
        Post request = new Post(uri);
        request.setData(body);
        sendRequest(request, 4084, null);
    }

    /**
     * Verifies a code through sendRequest with code 4082. Both the account and the code are placed
     * in the GET URI, with no body.
     */
    public void checkVerificationCode(String account, String verificationCode) {
        L.d("RestApiAccessor, checkVerificationCode, phone:" + account);
        URI uri = mUris.checkVerificationCode(account, verificationCode);
        sendRequest(new Get(uri), 4082, null);
    }

    /**
     * Registers a user through sendRequest with code 4061. The JSON body comes entirely from
     * RegisterParams.
     */
    public void register(RegisterParams params) {
        String body = params.toRegisterParamsJson();
        URI uri = mUris.getRegister();
        Post post = new Post(uri);
        post.setData(body);
        sendRequest(post, 4061, null);
    }

    /**
     * Invites a user by identifier, reported through sendRequest with code 4071. The body holds
     * identifier and the nemos id array. authorityRules is added only when non-null, so a null
     * argument leaves the key out of the map entirely.
     */
    public void inviteFriend(String userInviteId, long[] nemoIds, NemoPrivacy authorityRules) {
        L.d("RestApiAccessor, inviteFriend, friendUserId:" + userInviteId + ", nemoIds:" + nemoIds);
        String body = "";
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("identifier", userInviteId);
        json.put("nemos", nemoIds);
        if (authorityRules != null) {
            json.put("authorityRules", authorityRules);
        }

        body = JsonUtil.toJson(json);
        URI uri = mUris.getInviteFriend();
        Post request = new Post(uri);
        request.setData(body);
        sendRequest(request, 4071, null);
    }

    /**
     * Sends a friend request, reported through sendRequest with code 4065. friendUserId goes in
     * the URI. The invite message and nemos array go in the body, and authorityRules is added only
     * when non-null.
     */
    public void addFriend(long friendUserId, String inviteWord, long[] nemoIds,
            NemoPrivacy authorityRules) {
        L.d("RestApiAccessor, addFriend, friendUserId:" + friendUserId + ", nemoIds:" + nemoIds);
        String body = "";
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("message", inviteWord);
        json.put("nemos", nemoIds);
        if (authorityRules != null) {
            json.put("authorityRules", authorityRules);
        }

        body = JsonUtil.toJson(json);
        URI uri = mUris.getAddFriend(friendUserId);
        Post request = new Post(uri);
        request.setData(body);
        sendRequest(request, 4065, null);
    }

    /**
     * Changes the password with a PUT to the set-password URI, reported through sendRequest with
     * code 4083. The body carries account, the old password under password, and newPassword.
     */
    public void changePassword(String oldPwd, String newPwd, String account) {
        String body = "";
        Map<String, String> json = new HashMap<String, String>();
        json.put("account", account);
        json.put("password", oldPwd);
        json.put("newPassword", newPwd);
        body = JsonUtil.toJson(json);
        URI uri = mUris.getSetPassword();
        Put request = new Put(uri);
        request.setData(body);
        sendRequest(request, 4083, null);
    }

    /**
     * Uses the same set-password URI as changePassword, reported under code 4085. It sends
     * verificationCode in place of the old password, so the body field and the code are the only
     * differences between the two calls.
     */
    public void changePasswordReset(String account, String verification, String newPwd) {
        String body = "";
        Map<String, String> json = new HashMap<String, String>();
        json.put("account", account);
        json.put("verificationCode", verification);
        json.put("newPassword", newPwd);
        body = JsonUtil.toJson(json);
        URI uri = mUris.getSetPassword();
        Put request = new Put(uri);
        request.setData(body);
        sendRequest(request, 4085, null);
    }

    /**
     * Adds a file to a device's favorites with a POST, reported under what 4044. On success the
     * body is read as a single JSON number, the new favorite id. That id is echoed into the Bundle
     * with fileId, displayName and openToCircle from the request, so the listener can build the
     * entry without another fetch.
     */
    public void requestFavorities(final long nemoId, final long fileId, final String displayName,
            final boolean openToCircle) {
        final Message msg = Message.obtain();
        msg.what = 4044;

        URI uri = mUris.getFavoritiesUri(nemoId);
        Post post = new Post(uri);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fileId", fileId);
        params.put("displayName", displayName);
        params.put("openToCircle", openToCircle);
        post.setData(JsonUtil.toJson(params));

        HttpConnector.postExecute(post, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    // The parsed Long is unboxed into a primitive, so this line depends on the
                    // body being a bare JSON number such as 57.
                    final long favoriteId = JsonUtil.toObject(data, Long.class);
                    msg.arg1 = 200;
                    msg.getData().putLong("fileId", fileId);
                    msg.getData().putLong("favoriteId", favoriteId);
                    msg.getData().putString("displayName", displayName);
                    msg.getData().putBoolean("openToCircle", openToCircle);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });

    }

    /**
     * Renames a favorite with a PUT to the favorites URI, reported under what 4053. nemoId appears
     * both in the URI and in the body, and on success the three request fields are echoed in the
     * Bundle.
     */
    public void updateFavoriteName(final long nemoId, final long fileId, final String displayName) {
        final Message msg = Message.obtain();
        msg.what = 4053;

        URI uri = mUris.getFavoritiesUri(nemoId);
        Put put = new Put(uri);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fileId", fileId);
        params.put("nemoId", nemoId);
        params.put("displayName", displayName);
        put.setData(JsonUtil.toJson(params));

        HttpConnector.postExecute(put, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.getData().putLong("fileId", fileId);
                    msg.getData().putLong("nemoId", nemoId);
                    msg.getData().putString("displayName", displayName);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });

    }

    /**
     * Looks up a user by a query string placed in the URI, reported under what 4064. On success
     * obj is one parsed UserProfile.
     */
    public void queryUser(String userQuery) {
        final Message msg = Message.obtain();
        msg.what = 4064;
        URI uri = mUris.getQueryUser(userQuery);
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("queryUser onDone, response code:" + response.getCode());
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    UserProfile userProfile = JsonUtil.toObject(data, UserProfile.class);
                    msg.obj = userProfile;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Generic send for requests without special result handling. Every result arrives with what
     * 4900 and the caller's code in arg2, so the listener must switch on arg2 for these. On
     * success obj is the raw body text when returnType is String, the JSON-parsed object for any
     * other type, defaultObj when returnType is null, or null when both are null.
     */
    public <T> T sendRequest(HttpRequest request, final int requestType,
            final Class<T> returnType, final Object defaultObj) {
        final Message msg = Message.obtain();
        msg.what = 4900;
        // The per-request code moves to arg2 because what is fixed at 4900; for example, register
        // ends up as what 4900 with arg2 4061.
        msg.arg2 = requestType;

        HttpConnector.postExecute(request, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    if (returnType != null) {
                        if (returnType == String.class) {
                            // String results bypass JSON parsing, so a body such as a plain URL is
                            // kept as-is, decoded from the whole backing array.
                            String body = new String(response.getData().array());
                            msg.obj = body;
                        } else {
                            Object obj = JsonUtil.toObject(response.getData(), returnType);
                            msg.obj = obj;
                        }
                    } else if (defaultObj != null) {
                        // defaultObj lets a caller receive a value it already knows, such as the
                        // id of the deleted item, when the server returns nothing worth parsing.
                        msg.obj = defaultObj;
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });

        // The method always returns null; T only types the returnType argument, and the real
        // result reaches the caller through the listener.
        return null;
    }

    /**
     * Same as the four-argument form with no default object, so a success with a null returnType
     * leaves obj null.
     */
    public <T> T sendRequest(HttpRequest request, final int requestType,
            final Class<T> returnType) {
        return sendRequest(request, requestType, returnType, null);
    }

    /**
     * Binds a device by id and number through a GET, reported through sendRequest with code 4101.
     * Both values travel only in the URI.
     */
    public void doBindDevice(long nemoId, String nemoNumber) {
        L.d("RestApiAccessor, doBindDevice, deviceId:" + nemoId + " ,deviceSn:" + nemoNumber);
        URI uri = mUris.getBindDevice(nemoId, nemoNumber);
        Get request = new Get(uri);
        sendRequest(request, 4101, null);
    }

    /**
     * Deletes a metadata record through sendRequest with code 4052. recordId is passed as the
     * default object and boxed to a Long, so on success obj is the deleted id; for example
     * recordId 88 arrives as Long 88.
     */
    public void removeMetadata(long recordId) {
        L.d("RestApiAccessor, removeMetadata, metadataId:" + recordId);
        URI uri = mUris.getRemoveMetadata(recordId);
        Delete delete = new Delete(uri);
        sendRequest(delete, 4052, null, recordId);
    }

    /**
     * Binds a device using a bind code, reported through sendRequest with code 4107. All three
     * body values are strings; the id is converted by concatenation, so nemoId 42 is sent as "42".
     */
    public void doBindDeviceByCode(String code, long nemoId, String nemoSn) {
        L.d("RestApiAccessor, doBindDeviceByCode, deviceCode:" + code + "deviceSn:" + nemoSn);
        String body = "";
        Map<String, String> json = new HashMap<String, String>();
        json.put("bindCode", code);
        json.put("deviceSn", nemoSn);
        json.put("deviceId", nemoId + "");
        body = JsonUtil.toJson(json);
        URI uri = mUris.getBindDeviceByCode();
        Post request = new Post(uri);
        request.setData(body);
        sendRequest(request, 4107, null);
    }
    
    /**
     * Adds or binds a device using a code, reported under what 4111. The body fields are all
     * strings. On success the result shape depends on the flag and the body: a UserDevice list in
     * obj, a SimpleNemoInfo in obj, or Integer 0 in obj. The listener separates them by obj's type
     * and arg2.
     */
    public void doAddOrBindNemoByCode(final String code, final long nemoId, final String nemoSn, final boolean isCheckVirtualNemo) {
        L.d("RestApiAccessor, doAddOrBindNemoByCode, code:" + code + "deviceId:" + nemoId + "mobileSn:" + nemoSn);

        final Message msg = Message.obtain();
        msg.what = 4111;

        Map<String, String> json = new HashMap<String, String>();
        json.put("code", code);
        json.put("mobileSn", nemoSn);
        json.put("deviceId", nemoId + "");
        // The flag becomes the string "true" or "false", keeping every value in the map a String
        // so the map can stay typed as String to String.
        json.put("checkVirtualNemo", (isCheckVirtualNemo ? Boolean.TRUE : Boolean.FALSE).toString());
        String body = JsonUtil.toJson(json);
        URI uri = mUris.getAddOrBindNemoByCode();
        Post request = new Post(uri);
        request.setData(body);

        HttpConnector.postExecute(request, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("doAddOrBindNemoByCode onDone, response code:" + response.getCode() + ", " + isCheckVirtualNemo);
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    List<UserDevice> virtualNemos = null;
                    if(isCheckVirtualNemo){
                        try {
                            // The anonymous TypeToken subclass keeps the generic element type at
                            // runtime so the body parses into UserDevice items rather than untyped
                            // maps.
                            Type listType = new TypeToken<List<UserDevice>>(){}.getType();
                            virtualNemos = (List<UserDevice>) JsonUtil.toObject(data, listType);
                            msg.obj = virtualNemos;
                            // arg2 4111 marks a list result. The no-admin case below sets the same
                            // marker, while a SimpleNemoInfo result leaves arg2 at the zero that
                            // Message.obtain starts with.
                            msg.arg2 = 4111;
                        } catch (Exception e) {
                            // rewind sets the position back to zero, so the single-object parse
                            // below reads the body from its start even if the failed list parse
                            // advanced the buffer.
                            data.rewind();
                            L.e("failed to converto to List<UserDevice>", e);
                        }
                    }
                    // This branch runs in two cases: the flag is off, or the list parse failed.
                    // The body is then read as one device's info. An empty list stays in msg.obj.
                    if(virtualNemos == null){
                        /** bind case: the nemo info is returned, or 0 when the nemo has no admin **/
                        SimpleNemoInfo simpleNemoInfo = JsonUtil.toObject(data, SimpleNemoInfo.class);
                        // A null or empty admin counts as no admin. obj becomes Integer 0 and arg2
                        // 4111, so the listener must check obj's type, not only arg2, to tell this
                        // case from a list.
                        if ((simpleNemoInfo.getAdmin() == null || simpleNemoInfo.getAdmin().equals(""))) {
                            msg.obj = new Integer(0);
                            msg.arg2 = 4111;
                        } else {
                            msg.obj = simpleNemoInfo;
                        }
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(response.getData(), RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Renames a device with a PUT whose body holds only displayName, reported under what 4105. On
     * success nemoId and the new name are echoed in the Bundle under nemoId and nemoName.
     */
    public void updateNemoName(final String newName, final long nemoId) {
        L.d("RestApiAccessor, updateNemoName, nemoName:" + newName + ", nemoId:" + nemoId);

        final Message msg = Message.obtain();
        msg.what = 4105;

        String body = "";
        Map<String, String> json = new HashMap<String, String>();
        json.put("displayName", newName);
        body = JsonUtil.toJson(json);
        URI uri = mUris.getUpdateNemoName(nemoId);
        Put request = new Put(uri);
        request.setData(body);

        HttpConnector.postExecute(request, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.getData().putLong("nemoId", nemoId);
                    msg.getData().putString("nemoName", newName);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(response.getData(), RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Unbinds a device with a GET whose URI holds only the serial, reported under what 4102.
     * deviceId is never sent and is returned as a boxed Long in obj on success, so the listener
     * knows which local entry to drop.
     */
    public void doUnBindDevice(final long deviceId, final String deviceSn) {
        L.d("RestApiAccessor, doBindDevice, deviceId:" + deviceId + ", deviceSn:" + deviceSn);
        final Message msg = Message.obtain();
        msg.what = 4102;
        URI uri = mUris.getUnBindDevice(deviceSn);
        final Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = deviceId;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(response.getData(), RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Leaves a device's circle with a DELETE, reported under what 4108. On success obj is deviceId
     * as a boxed Long.
     */
    public void doExitCircle(final long deviceId) {
        L.d("RestApiAccessor, doExitCircle, deviceId:" + deviceId);
        final Message msg = Message.obtain();
        msg.what = 4108;

        URI uri = mUris.getExitCircle(deviceId);
        final Delete delete = new Delete(uri);

        HttpConnector.postExecute(delete, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = deviceId;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(response.getData(), RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Removes a friend with a DELETE, reported under what 4070. On success obj is friendUserId as
     * a boxed Long.
     */
    public void doRemoveFriend(final long friendUserId) {
        L.d("RestApiAccessor, doRemoveFriend, friendUserId:" + friendUserId);
        final Message msg = Message.obtain();
        msg.what = 4070;

        URI uri = mUris.getRemoveFriend(friendUserId);
        final Delete delete = new Delete(uri);

        HttpConnector.postExecute(delete, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = friendUserId;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(response.getData(), RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Changes the user's display name through a generic profile update, reported under what 4067.
     * The body is a fields collection holding one name and value pair, which serializes as a
     * one-element JSON array. On success obj is the new name as sent.
     */
    public void updateDisplayName(final String newDisplayName) {
        L.d("RestApiAccessor, updateDisplayName, newDisplayName:" + newDisplayName);
        final Message msg = Message.obtain();
        msg.what = 4067;

        String body = "";
        Map<String, Object> json = new HashMap<String, Object>();
        // A Set of maps is used for fields; with a single entry the order question never arises,
        // but adding more fields here would leave their serialized order to HashSet.
        Set<Map<String, String>> fields = new HashSet<Map<String, String>>();
        Map<String, String> nameMap = new HashMap<String, String>();
        nameMap.put("name", "displayName");
        nameMap.put("value", newDisplayName);
        fields.add(nameMap);
        json.put("fields", fields);
        body = JsonUtil.toJson(json);
        URI uri = mUris.getSetUserProfile();
        Put request = new Put(uri);
        request.setData(body);

        HttpConnector.postExecute(request, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = newDisplayName;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(response.getData(), RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Updates the two notification flags of a user device with a PUT. The URI is built from
     * config's id and the body holds only the two flags. Results are reported under what 4106, and
     * on success the same Config object is returned in obj.
     */
    public void updateUserDeviceConfig(final Config config) {
        L.d("RestApiAccessor, updateUserDeviceConfig, observerNotify:"
                + config.getReceiveWatchNemoNotification() + " callNotify: " + config.getReceiveCallNemoNotification());
        final Message msg = Message.obtain();
        msg.what = 4106;

        String body = "";
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("receiveCallNemoNotification", config.getReceiveCallNemoNotification());
        json.put("receiveWatchNemoNotification", config.getReceiveWatchNemoNotification());
        body = JsonUtil.toJson(json);
        URI uri = mUris.getUserDeviceConfig(config.getId());
        Put request = new Put(uri);
        request.setData(body);

        HttpConnector.postExecute(request, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = config;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(response.getData(), RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Uploads the profile picture as raw bytes with a PNG content type, reported under what 4068.
     * On success the body is taken as plain text, the new avatar URL, and put in obj.
     */
    public void uploadProfilePicture(byte[] avatar) {
      final Message msg = Message.obtain();
      msg.what = 4068;

      URI uri = mUris.getProfilePicture();
      final Post post = new Post(uri);
      // The header is put directly into the map returned by getHeaders, without calling setHeaders
      // as addOpenAPIFlag2HttpHeader does.
      post.getHeaders().put("Content-Type", "image/png");
      post.setData(avatar);

      HttpConnector.postExecute(post, new HttpConnector.Callback() {
          @Override
          public void onDone(HttpResponse response) {
              ByteBuffer data = response.getData();
              if (response.isSuccess()) {
                  msg.arg1 = 200;
                  final String avatarUrl = new String(data.array());
                  msg.obj = avatarUrl;
              } else {
                  msg.arg1 = response.getCode();
                  RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                  msg.obj = err;
              }
              mListener.onRestApiResult(msg);
          }

          @Override
          public void onException(Exception e) {
              L.e("http error", e);
              msg.arg1 = 500;
              msg.obj = e;
              mListener.onRestApiResult(msg);
          }
      });
    }

    /**
     * Uploads a device avatar as raw PNG bytes, reported under what 4076. On success nemoId and
     * the returned URL text are put into the Bundle under nemoId and avatar instead of obj.
     */
    public void uploadNemoAvatar(final long nemoId, byte[] avatar) {
      final Message msg = Message.obtain();
      msg.what = 4076;
      URI uri = mUris.getUploadNemoAvatar(nemoId);
      final Post post = new Post(uri);
      post.getHeaders().put("Content-Type", "image/png");
      post.setData(avatar);

      HttpConnector.postExecute(post, new HttpConnector.Callback() {
          @Override
          public void onDone(HttpResponse response) {
              ByteBuffer data = response.getData();
              if (response.isSuccess()) {
                  msg.arg1 = 200;
                  final String avatarUrl = new String(data.array());
                  msg.getData().putLong("nemoId", nemoId);
                  msg.getData().putString("avatar", avatarUrl);
              } else {
                  msg.arg1 = response.getCode();
                  RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                  msg.obj = err;
              }
              mListener.onRestApiResult(msg);
          }

          @Override
          public void onException(Exception e) {
              L.e("http error", e);
              msg.arg1 = 500;
              msg.obj = e;
              mListener.onRestApiResult(msg);
          }
      });
    }

    /**
     * Accepts a friend request, reported through sendRequest with code 4066. friendUserId goes in
     * the URI and the body holds only the nemos array.
     */
    public void agreeFriendReq(String friendUserId, long[] nemos) {
        L.d("RestApiAccessor, agreeFriendReq, friendUserId:" + friendUserId + ", nemoIds:" + nemos);
        String body = "";
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("nemos", nemos);
        body = JsonUtil.toJson(json);
        URI uri = mUris.getAgreeFriendReq(friendUserId);
        Post request = new Post(uri);
        request.setData(body);
        sendRequest(request, 4066, null);
    }

    /**
     * Accepts an invitation, reported through sendRequest with code 4073. The body map holds an
     * explicit null for nemos, and JsonUtil's null handling decides whether that key reaches the
     * body.
     */
    public void agreeInviteReq(String friendUserId) {
        L.d("RestApiAccessor, agreeInviteReq, friendUserId:" + friendUserId);
        String body = "";
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("nemos", null);
        body = JsonUtil.toJson(json);
        URI uri = mUris.getAgreeInviteReq(friendUserId);
        Post request = new Post(uri);
        request.setData(body);
        sendRequest(request, 4073, null);
    }

    /**
     * Writes a device's circle settings with a PUT to the same URI syncNemoCircle reads, reported
     * through sendRequest with code 4121. newAuth is sent as the body verbatim, so callers must
     * pass ready-made JSON.
     */
    public void updateNemoCircle(long nemoId, String newAuth) {
        L.d("RestApiAccessor, updateNemoCircle, nemoId:" + nemoId + ", nemoCircleData:" + newAuth);
        URI uri = mUris.getNemoCircle(nemoId);
        Put request = new Put(uri);
        request.setData(newAuth);
        sendRequest(request, 4121, null);
    }

    /**
     * Deletes a recorded favorite with a DELETE whose URI is built from nemoId, fileId and
     * favoriteOwnerId, reported under what 4045. On success obj is a two-element list in the fixed
     * order favoriteId then fileId; for example favoriteId 7 and fileId 12 give [7, 12].
     */
    public void deleteRecordFile(final long nemoId, final long favoriteId, final long fileId, final long favoriteOwnerId) {
        L.d("RestApiAccessor, deleteRecordFile,nemoId:" + nemoId + " fileId:" + fileId + ",favoriteId:" + favoriteId);
        final Message msg = Message.obtain();
        msg.what = 4045;

        URI uri = mUris.getDeleteFavorite(nemoId, fileId, favoriteOwnerId);
        final Delete delete = new Delete(uri);

        HttpConnector.postExecute(delete, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    List<Long> result = new ArrayList<>();
                    result.add(favoriteId);
                    result.add(fileId);
                    msg.obj = result;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Adds a member to a device's circle, reported under what 4122. The rules array is serialized
     * as the JSON body, and the URI carries nemoId, userId and email. On success obj is a
     * NemoCircleOptRestData built only from the request values, with email as the member type;
     * nothing is read from the body.
     */
    public void addNemoCircleMember(long nemoId, long userId, String email, CommunityRules[] rules) {
        L.d("RestApiAccessor, addNemoCircleMember, nemoId:" + nemoId + ", memberId:" + userId + ", type:" + email);
        final Message msg = Message.obtain();
        msg.what = 4122;
        // Copies for the callback. nemoId and rules are captured directly as effectively final, so
        // reassigning any captured parameter in this method would stop it compiling.
        final long memberId = userId;
        final String type = email;
        URI uri = mUris.getChangeNemoCircle(nemoId, userId, email);
        Post post = new Post(uri);
        post.setData(JsonUtil.toJson(rules));
        
        HttpConnector.postExecute(post, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("change memember auth onDone, response code:" + response.getCode());
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    NemoCircleOptRestData result = new NemoCircleOptRestData();
                    result.setMemberId(memberId);
                    result.setMemberType(type);
                    result.setNemoId(nemoId);
                    result.setRules(rules);
                    msg.obj = result;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Removes a circle member with a DELETE to the same URI that addNemoCircleMember posts to,
     * reported through sendRequest with code 4123.
     */
    public void deleteNemoCircleMember(long nemoId, long memberId, String type) {
        L.d("RestApiAccessor, deleteNemoCircleMember, nemoId:" + nemoId + ", memberId:" + memberId + ", type:" + type);
        URI uri = mUris.getChangeNemoCircle(nemoId, memberId, type);
        Delete delete = new Delete(uri);
        sendRequest(delete, 4123, null);
    }

    /**
     * Looks up a device by number, reported under what 4112. On success the parsed SimpleNemoInfo
     * is marked with isFromDail, so the listener can tell a dial-initiated lookup from others
     * using the same code.
     */
    public void queryNemoByNumber(String number, final boolean isFromDail) {
        final Message msg = Message.obtain();
        msg.what = 4112;
        URI uri = mUris.getQueryNemoByNumber(number);
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("queryUser onDone, response code:" + response.getCode());
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    SimpleNemoInfo simpleNemoInfo = JsonUtil.toObject(data, SimpleNemoInfo.class);
                    simpleNemoInfo.setFromDail(isFromDail);
                    msg.obj = simpleNemoInfo;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Requests to add a device by number, reported under what 4109. The number and token go in the
     * URI. The body holds the message, ownerId as requesterId, and authorityRules when non-null.
     * On success obj is the number that was requested.
     */
    public void addNemoByNumber(long ownerId, String inviteWord, final String nemoNumber, String token, CommunityRules[] rules) {
        final Message msg = Message.obtain();
        msg.what = 4109;
        URI uri = mUris.getAddNemoByNumber(nemoNumber, token);
        Post post = new Post(uri);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message", inviteWord);
        params.put("requesterId", ownerId);
        if (rules != null) {
            params.put("authorityRules", rules);
        }
        post.setData(JsonUtil.toJson(params));
        HttpConnector.postExecute(post, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("addNemoByNumber onDone, response code:" + response.getCode());
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = nemoNumber;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Approves a device add request, reported under what 4110. The requesterId parameter goes into
     * the URI, while the body's requesterId field carries ownerId with an empty message. On
     * success obj is the device number.
     */
    public void agreeAddNemoReq(long ownerId, final String nemoNumber, String requesterId, CommunityRules[] rules) {
        final Message msg = Message.obtain();
        msg.what = 4110;
        URI uri = mUris.getAgreeAddNemoReq(nemoNumber, requesterId);
        Post post = new Post(uri);
        Map<String, Object> params = new HashMap<String, Object>();
        String inviteWord = "";
        params.put("message", inviteWord);
        params.put("requesterId", ownerId);
        if (rules != null) {
            params.put("authorityRules", rules);
        }
        post.setData(JsonUtil.toJson(params));
        HttpConnector.postExecute(post, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("agreeAddNemoReq onDone, response code:" + response.getCode());
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = nemoNumber;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches the user's virtual devices, reported under what 4114. On success obj is a List of
     * UserDevice, the same shape doAddOrBindNemoByCode produces when its list parse succeeds.
     */
    public void getVirtualNemos() {
        final Message msg = Message.obtain();
        msg.what = 4114;
        URI uri = mUris.getVirtualNemos();
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("getVirtualNemos onDone, response code:" + response.getCode());
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    Type listType = new TypeToken<List<UserDevice>>(){}.getType();
                    List<UserDevice> nemoDevices = (List<UserDevice>) JsonUtil.toObject(data, listType);
                    msg.obj = nemoDevices;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }
    /**
     * Changes a member's permissions, reported under what 4124. The rule array is the JSON body,
     * and the URI is built from userId, userName and optToMember. On success obj carries
     * optToMember as the member id, userName as the member type and userId in the nemo id field,
     * all taken from the request.
     */
    public void requestOptPrivacy(long userId, String userName, long optToMember, CommunityRules[] rule) {
        final Message msg = Message.obtain();
        final long optMemberId = optToMember;
        final String optMemberName = userName;
        msg.what = 4124;
        URI uri = mUris.getOptMemeberAuth(userId, userName, optToMember);
        Post post = new Post(uri);
        post.setData(JsonUtil.toJson(rule));
        HttpConnector.postExecute(post, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("change memember auth onDone, response code:" + response.getCode());
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    NemoCircleOptRestData result = new NemoCircleOptRestData();
                    result.setMemberId(optMemberId);
                    result.setMemberType(optMemberName);
                    result.setNemoId(userId);
                    result.setRules(rule);
                    msg.obj = result;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Stores the login's security key and, when a profile is present, the user id in static Uris
     * state, so these apply to URIs built afterwards by any instance. With no profile the
     * previously stored user id is kept unchanged.
     */
    public void configUri(LoginResponse userInfo) {
        Uris.setSecureKey(userInfo.getSecurityKey());
        if (userInfo.getUserProfile() != null) {
            Uris.setUserid(userInfo.getUserProfile().getId());
        }
    }

    /**
     * Fetches a temporary key for a category, reported under what 4904. Unlike getAdvertUrl, the
     * body is parsed as a JSON string, so it must arrive quoted; for example a body of "k1" with
     * quotes yields k1.
     */
    public void getTmpKey(String category) {
        final Message msg = Message.obtain();
        msg.what = 4904;
        URI uri = mUris.getTmpKey(category);
        Get get = new Get(uri);
        HttpConnector.postExecute(get, new HttpConnector.Callback() {
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                L.i("DatabaseAccessor onDone:", response.toString());
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    String tmpKey = JsonUtil.toObject(data, String.class);
                    msg.obj = tmpKey;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.i("DatabaseAccessor login onException", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Fetches video files that belong to no device, reported under what 4057. It parses with the
     * same video file list type as syncFavoriteFiles and stores the list under the shared Bundle
     * key.
     */
    public void syncHomelessVod() {
        final Message msg = Message.obtain();
        msg.what = 4057;

        URI uri = mUris.getHomelessVodUri();
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList files = (ArrayList) JsonUtil.toObject(data, TypeDefine.TYPE_VOD_FILE_LIST.getType());
                    if (files != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data", files);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Only builds the album upload URI for a file id from the static Uris builder; no request is
     * sent and the listener is not involved.
     */
    public URI getUploadAlbumFileUri(long fileId) {
        return Uris.getUploadAlbumUrl(fileId);
    }

    /**
     * delete one homeless file
     * @param fileId
     */
    
    public void deleteHomelessVod(final long fileId) {
        // Deletes one video file that belongs to no device, reported under what 4059. On success
        // obj is fileId as a boxed Long.
        L.d("RestApiAccessor, deleteHomelessVod, fileId:" + fileId);
        final Message msg = Message.obtain();
        msg.what = 4059;
        URI uri = mUris.getDeleteHomelessVodFileUri(fileId);
        final Delete delete = new Delete(uri);
        HttpConnector.postExecute(delete, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    msg.obj = fileId;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }
    /**
     * Fetches promotions, reported under what 4211. The first one is delivered in obj rather than
     * as a list in the Bundle.
     */
    public void syncPromotion() {
        final Message msg = Message.obtain();
        msg.what = 4211;

        URI uri = mUris.getPromotionUri();
        Get get = new Get(uri);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {

            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList pros = (ArrayList) JsonUtil.toObject(data, TypeDefine.TYPE_PROMOTION_LIST.getType());

                    // Only the first promotion of the parsed list is passed on. A null or empty
                    // list leaves msg.obj null.
                    msg.obj = (pros != null && !pros.isEmpty()) ? pros.get(0) : null;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }
    /**
     * Fetches operation activities, reported under what 4220, into the shared Bundle key with the
     * usual null check.
     */
    public void syncOperationActivity() {
        final Message msg = Message.obtain();
        msg.what = 4220;
        URI uri = mUris.getOperationActivityUri();
        Get get = new Get(uri);
        HttpConnector.postExecute(get, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    ArrayList opActivities = (ArrayList) JsonUtil.toObject(data, TypeDefine.TYPE_OPERATION_ACTIVITY_LIST.getType());
                    if (opActivities != null) {
                        msg.getData().putParcelableArrayList("business.response.list.data", opActivities);
                    }
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Sends the device token in a PUT to the logout URI. Both callback methods only log, so no
     * Message is built and the listener never learns the outcome.
     */
    public void logout(String deviceToken) {
        String body = "";
        Map<String, String> json = new HashMap<String, String>();
        json.put("deviceToken", deviceToken);
        body = JsonUtil.toJson(json);
        URI uri = mUris.getLogout();
        Put request = new Put(uri);
        request.setData(body);

        HttpConnector.postExecute(request, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("logout onDone: " + response.getCode());
            }

            @Override
            public void onException(Exception e) {
                L.i("logout onException", e);
            }
        });
    }
    
    /**
     * Fetches a share URL for a cloud meeting room, reported under what 4611. On success the
     * plain-text body and the cmrId are both put into the Bundle, so the listener can match the
     * URL to its room.
     */
    public void requestCmrShareUrl(final String cmrId) {
        final Message msg = Message.obtain();
        msg.what = 4611;
        URI uri = mUris.getCmrShareUrl(cmrId);
        Get get = new Get(uri);
        
        HttpConnector.postExecute(get, new HttpConnector.Callback() {
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    final String shareUrl = new String(data.array());
                    msg.getData().putString("shareUrl", shareUrl);
                    msg.getData().putString("cmrId", cmrId);
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Creates a conference for a device number with the AppID header, reported under what 5000.
     * The body holds five fields copied from param. On success obj is the parsed OpenApiConf.
     */
    public void requestCreateConf(String nemoNumber, CreateMeetingParam param) {
        final Message msg = Message.obtain();
        msg.what = 5000;
        URI uri = mUris.getCreateConfUrl(nemoNumber);
        Post post = new Post(uri);
        addOpenAPIFlag2HttpHeader(post);

        Map<String, Object> params = new HashMap<>();
        params.put("startTime", param.getStartTime());
        params.put("duration", param.getDuration());
        params.put("meetingName", param.getMeetingName());
        params.put("maxParticipantCount", param.getMaxParticipantCount());
        params.put("requirePassword", param.isRequirePassword());
        post.setData(JsonUtil.toJson(params));

        HttpConnector.postExecute(post, new HttpConnector.Callback() {
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    OpenApiConf confInfo = JsonUtil.toObject(data, OpenApiConf.class);
                    msg.obj = confInfo;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Creates a user with the AppID header, reported under what 5001. Name, password and did are
     * placed in the GET URI and there is no body. On success obj is the parsed OpenApiUser.
     */
    public void requestCreateUser(String name, String password, String did) {
        final Message msg = Message.obtain();
        msg.what = 5001;
        URI uri = mUris.getCreateUserUrl(name, password, did);
        Get get = new Get(uri);
        addOpenAPIFlag2HttpHeader(get);

        HttpConnector.postExecute(get, new HttpConnector.Callback() {
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    msg.arg1 = 200;
                    OpenApiUser userInfo = JsonUtil.toObject(data, OpenApiUser.class);
                    msg.obj = userInfo;
                } else {
                    msg.arg1 = response.getCode();
                    RestMessage err = JsonUtil.toObject(data, RestMessage.class);
                    msg.obj = err;
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e("http error", e);
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }

    /**
     * Posts a hand-up for a conference number with no body, reported under what 4905. The success
     * body is only logged, so the listener gets just arg1. On failure obj is not set; only an
     * exception fills obj.
     */
    public void handup(String conferenceNumber) {
        final Message msg = Message.obtain();
        msg.what = 4905;
        URI uri = mUris.getHandup(conferenceNumber);
        Post post = new Post(uri);

        HttpConnector.postExecute(post, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    L.i(TAG, "handup resp: " + new String(data.array()));
                    msg.arg1 = 200;
                } else {
                    msg.arg1 = response.getCode();
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e(TAG,"handup, onException:" + e.toString());
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });

    }

    /**
     * Mirror of handup for lowering the hand, reported under what 4906. It has the same rules: the
     * body is only logged, and obj is set only on exception.
     */
    public void handdown(String conferenceNumber) {
        final Message msg = Message.obtain();
        msg.what = 4906;
        URI uri = mUris.getHanddown(conferenceNumber);
        Post post = new Post(uri);

        HttpConnector.postExecute(post, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                ByteBuffer data = response.getData();
                if (response.isSuccess()) {
                    L.i(TAG, "handdown resp: " + new String(data.array()));
                    msg.arg1 = 200;
                } else {
                    msg.arg1 = response.getCode();
                }
                mListener.onRestApiResult(msg);
            }

            @Override
            public void onException(Exception e) {
                L.e(TAG,"handdown, onException:" + e.toString());
                msg.arg1 = 500;
                msg.obj = e;
                mListener.onRestApiResult(msg);
            }
        });
    }
}
