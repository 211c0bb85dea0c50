/*
 * Fetches list and delete results over HTTP and exposes each as an RxJava Observable. getItemData
 * emits a List<VideoItem> from one of two parsers, chosen by type. getDeleteData emits a
 * JsonDeleteData built from the "status", "msg" and "datas.code" fields. Each Observable starts
 * its own CNTHttpManager request when subscribed and delivers its result from the listener's
 * onResult. The private parsers read org.json objects and throw JSONException when a required key
 * is missing. getItemData swallows that exception, while getDeleteData passes it to onError.
 */
package com.syrerio.cntraveler.fin.common.mine.repository;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDataFavoriteVideoOrEpisode;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasCollectHotel;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDeleteData;
import com.syrerio.cntraveler.service.download.downloadInfo.VideoItem;
import com.syrerio.cntraveler.service.httputils.CNTHttpManager;
import com.syrerio.cntraveler.service.httputils.HttpResponse;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * description:从服务器获取数据
 */
public class ResponseRepository {
    /**
     * Tag shared by every log line in this class.
     */
    public static final String TAG = "ResponseRepository";

    /**
     *获取服务器数据
     * @param url 网络链接
     * @param tag 标签
     * @param type typeA 收藏 typeB 回看
     * @return  list  play  video
     */
    public Observable<List<VideoItem>> getItemData(final String url, final Object tag, final int type) {
        // Each subscription creates and connects a new CNTHttpManager, so subscribing twice sends
        // two requests.
        return Observable.create(new Observable.OnSubscribe<List<VideoItem>>() {
            @Override
            public void call(final Subscriber<? super List<VideoItem>> subscriber) {
                try {
                    new CNTHttpManager(url, tag, new CNTHttpManager.OnHttpResultListener() {
                        @Override
                        public void onResult(HttpResponse httpResponse) {
                            // A null response sends no onNext, onCompleted or onError, so the
                            // subscriber is left waiting.
                            if (httpResponse != null) {
                                // Stays null when type is neither 1 nor 2, or when parsing throws,
                                // and that null is still emitted.
                                List<VideoItem> returnBean = null;
                                String jsonData = httpResponse.getJson();
                                LogUtil.d(TAG, "CNTInterfaceManager onResult json = " + jsonData);
                                try{
                                    // type 1 reads hotels from "datas.collectList"; type 2 reads
                                    // videos from "datas.list"; any other value, e.g. 0, parses
                                    // nothing.
                                    if(type == 1){//typeA 收藏
                                        returnBean = parseCollectJson(jsonData);
                                    } else if(type == 2){ //typeB 回看
                                        returnBean = parseFavoriteVideoJson(jsonData);
                                    }
                                    LogUtil.d(TAG, "jsonVideoEpisodeList = " + returnBean);
                                } catch (JSONException e) {
                                    // The exception is swallowed here. Unlike getDeleteData, the
                                    // stream still emits null and completes, and onError is never
                                    // called for bad JSON, so subscribers must check for a null
                                    // list.
                                    e.printStackTrace();
                                }

                                // Emitted whether parsing succeeded or not.
                                subscriber.onNext(returnBean);
                                LogUtil.d(TAG, "jsonVideoEpisodeList1111111111111111 = " + returnBean);
                                subscriber.onCompleted();
                            }
                        }
                    }, true).connect();
                } catch (IOException e) {
                    // An IOException from building or connecting the manager is the only path to
                    // onError in this method.
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }




    /**
     * 获取删除数据
     * @param url
     * @param tag
     * @return
     */
    public Observable<JsonDeleteData> getDeleteData(final String url, final Object tag) {
        // Emits at most one item and then calls onCompleted. A null response emits nothing at all.
        // A parse failure or an IOException reaches onError.
        return Observable.create(new Observable.OnSubscribe<JsonDeleteData>() {
            @Override
            public void call(final Subscriber<? super JsonDeleteData> subscriber) {
                try {
                    new CNTHttpManager(url, tag, new CNTHttpManager.OnHttpResultListener() {
                        @Override
                        public void onResult(HttpResponse httpResponse) {
                            if (httpResponse != null) {
                                JsonDeleteData returnFeedBackBean = null;
                                String jsonData = httpResponse.getJson();
                                LogUtil.d(TAG, "CNTInterfaceManager onResult json = " + jsonData);

                                try {
                                    // Parsing runs before onNext, so a malformed body produces
                                    // onError and never a partial item.
                                    returnFeedBackBean = parseDeleteJson(jsonData);
                                    subscriber.onNext(returnFeedBackBean);
                                    subscriber.onCompleted();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        }
                    }, true).connect();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * 解析删除操作的Json
     *
     * @param deleteJson 解析的json
     * @return 解析得到的实体Bean
     * @throws JSONException 解析过程可能抛出的异常
     */
    private JsonDeleteData parseDeleteJson(String deleteJson) throws JSONException {
        // A null input returns null, which getDeleteData emits as a null item.
        JsonDeleteData deleteData = null;
        if (deleteJson != null) {
            deleteData = new JsonDeleteData();
            JSONObject jsonObject = new JSONObject(deleteJson);
            // "status" and "msg" are required; getInt and getString throw JSONException when
            // either is absent.
            int status = jsonObject.getInt("status");
            String msg = jsonObject.getString("msg");
            // "datas" is optional. For {"status":0,"msg":"ok"} only status and msg are set, and
            // code keeps JsonDeleteData's default. When "datas" is present, its "code" is
            // required.
            JSONObject jsonDatas = jsonObject.optJSONObject("datas");

            if (jsonDatas != null) {
                int code = jsonDatas.getInt("code");
                deleteData.setCode(code);
            }

            deleteData.setMsg(msg);
            deleteData.setStatus(status);
        }

        return deleteData;
    }

    /**
     * 解析收藏的视频的Json
     *
     * @param json 需要解析的json
     * @return 解析得到的集合
     * @throws JSONException 解析可能抛出的异常
     */
    private List<VideoItem> parseFavoriteVideoJson(String json) throws JSONException {
        // A null json yields an empty list, not null.
        List<VideoItem> jsonVideoEpisodeList = new ArrayList<VideoItem>();
        if (json != null) {
            JSONObject jsonObject = new JSONObject(json);
            // Both "datas" and its "list" array are required; if either is missing, the whole call
            // throws.
            JSONObject jsonObject1 = jsonObject.getJSONObject("datas");
            JSONArray jsonArray = jsonObject1.getJSONArray("list");
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                // opt* reads fall back to 0 or "" when a key is missing. The get* reads (videoId,
                // idx, img, videoName, timelen, albumName, albumCollectStatus) throw instead, and
                // one bad entry discards the whole list, because the exception leaves the loop.
                int id = jsonObject2.optInt("id");
                long userId = jsonObject2.optLong("userId");
                long videoId = jsonObject2.getLong("videoId");
                int site = jsonObject2.optInt("site");
                int idx = jsonObject2.getInt("idx");
                long createTime = jsonObject2.optLong("createTime");
                String backImg = jsonObject2.optString("backImg");
                String img = jsonObject2.getString("img");
                String videoName = jsonObject2.getString("videoName");
                String description = jsonObject2.optString("description");
                // The JSON key is lowercase "timelen", even though the setter is setTimeLen.
                long timeLen = jsonObject2.getLong("timelen");
                int num = jsonObject2.optInt("num");
                String brief = jsonObject2.optString("brief");
                String albumName = jsonObject2.getString("albumName");
                int albumCollectStatus = jsonObject2.getInt("albumCollectStatus");

                // A JsonDataFavoriteVideoOrEpisode is added to a List<VideoItem>, so callers see
                // these entries through the VideoItem type.
                JsonDataFavoriteVideoOrEpisode jsonDataFavoriteVideoOrEpisode = new JsonDataFavoriteVideoOrEpisode();
                jsonDataFavoriteVideoOrEpisode.setBrief(brief);
                jsonDataFavoriteVideoOrEpisode.setDescription(description);
                jsonDataFavoriteVideoOrEpisode.setVideoId(videoId);
                jsonDataFavoriteVideoOrEpisode.setIdx(idx);
                jsonDataFavoriteVideoOrEpisode.setVideoName(videoName);
                jsonDataFavoriteVideoOrEpisode.setImg(img);
                jsonDataFavoriteVideoOrEpisode.setTimeLen(timeLen);
                jsonDataFavoriteVideoOrEpisode.setBackImg(backImg);
                jsonDataFavoriteVideoOrEpisode.setId(id);
                jsonDataFavoriteVideoOrEpisode.setNum(num);
                jsonDataFavoriteVideoOrEpisode.setSite(site);
                jsonDataFavoriteVideoOrEpisode.setUserId(userId);
                jsonDataFavoriteVideoOrEpisode.setCreateTime(createTime);
                jsonDataFavoriteVideoOrEpisode.setAlbumName(albumName);
                jsonDataFavoriteVideoOrEpisode.setAlbumCollectStatus(albumCollectStatus);

                jsonVideoEpisodeList.add(jsonDataFavoriteVideoOrEpisode);
            }
        }

        return jsonVideoEpisodeList;
    }



    /**
     * 解析收藏的酒店的Json
     *
     * @param json 需要解析的json
     * @return 解析得到的集合
     * @throws JSONException 解析可能抛出的异常
     */
    private List<VideoItem> parseCollectJson(String json) throws JSONException {
        // A null json yields an empty list, not null.
        List<VideoItem> jsonCollectList = new ArrayList<VideoItem>();
        if (json != null) {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject1 = jsonObject.getJSONObject("datas");
            // Hotels come from "datas.collectList", not "datas.list" as in parseFavoriteVideoJson.
            JSONArray jsonArray = jsonObject1.getJSONArray("collectList");
            for (int i=0; i<jsonArray.length(); i++) {
                // All six fields are read with get*, so any missing key throws and drops the whole
                // list. The JSON key "image" is stored through setImg.
                JsonDatasCollectHotel jsonDatasCollectHotel = new JsonDatasCollectHotel();
                JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                String image = jsonObject3.getString("image");
                String name = jsonObject3.getString("name");
                String ename = jsonObject3.getString("ename");
                long hotelId = jsonObject3.getLong("hotelId");
                //点评内容
                String comment = jsonObject3.getString("comment");
                int leaderBoardId = jsonObject3.getInt("leaderBoardId");

                jsonDatasCollectHotel.setHotelId(hotelId);
                jsonDatasCollectHotel.setImg(image);
                jsonDatasCollectHotel.setName(name);
                jsonDatasCollectHotel.setEname(ename);
                jsonDatasCollectHotel.setComment(comment);
                jsonDatasCollectHotel.setLeaderBoardId(leaderBoardId);
                // A JsonDatasCollectHotel is added to the same List<VideoItem> type that the video
                // parser returns.
                jsonCollectList.add(jsonDatasCollectHotel);
            }

        }
        return jsonCollectList;
    }


}
