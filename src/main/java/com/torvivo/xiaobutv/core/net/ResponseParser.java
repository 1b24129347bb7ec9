/*
 * Turns HTTP responses from the service into app beans in two stages. parseResultWithKey reads the
 * body of an OkHttp Response, rejects non-2xx replies, malformed JSON and any nonzero errno with
 * an ApiException, and can narrow the result to the data field; parseObject and parseResult are
 * thin wrappers over it. The nested parser classes then take that JSONObject and copy known keys
 * into beans such as ChannelItem, RoomInfo, FriendItem and ProgramInfo, while UserParser takes the
 * Response itself and calls parseObject first and parseHostList takes a raw string. JSON errors
 * inside the parsers are rethrown as ApiException, except in parseDefaultName, which lets
 * JSONException reach the parsers that call it. No state is kept, and every method is static.
 */
package com.torvivo.xiaobutv.core.net;

import okhttp3.Response;

import android.text.TextUtils;
import android.util.Base64;

import com.torvivo.xiaobutv.core.bean.AppSetting;
import com.torvivo.xiaobutv.core.bean.Category;
import com.torvivo.xiaobutv.core.bean.Category2;
import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.bean.ItemList;
import com.torvivo.xiaobutv.core.bean.Notice;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.Region;
import com.torvivo.xiaobutv.core.bean.ResponseBean;
import com.torvivo.xiaobutv.core.bean.StreamResolver;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.modules.program.ProgramTimeUtils;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析网络接口返回的JSON数据。
 */
public class ResponseParser
{
    /**
     * Returns the data field of the response as a JSONObject. Because it passes parseObjOrArray as
     * true, a missing data field throws. When data is a JSONArray, or when a failed request is
     * tolerated because throwError is false, the result is null, so callers that expect an object
     * have to check for null.
     */
    public static JSONObject parseObject(Response response, boolean throwError)
    {
        Object data = parseResult(response, throwError, true);
        // A JSONArray data field and a null from a tolerated failure both fail the instanceof
        // test, and both come back as null.
        JSONObject json = data instanceof JSONObject ? (JSONObject) data : null;
        return json;
    }

    /**
     * 只检查errno，出错时使用errmsg作为错误信息.
     *
     * @param response
     * @param throwError  请求失败或读取响应失败时是否抛出错误。true，抛出错误。false，返回null.
     * @param parseObjOrArray 是否只返回data字段。没有data字段时抛出错误。
     *
     * @return data字段的JSONObject或者JSONArray，data不是两者之一时返回一个空的JSONObject；不解析data时返回整个JSONObject.
     */
    public static Object parseResult(Response response, boolean throwError, boolean parseObjOrArray)
    {
        // Delegates with a null key, so a nonzero errno always reports errmsg as the message.
        return parseResultWithKey(response, throwError, parseObjOrArray, null);
    }

    /**
     * Checks the HTTP status, reads the body once, checks errno and, when parseObjOrArray is true,
     * unwraps data. key names an extra top-level field whose string replaces errmsg in the thrown
     * ApiException. For example, with key "msg" and body {"errno":5,"errmsg":"a","msg":"b"} the
     * exception carries 5 and "b"; without a msg field it carries "a".
     */
    public static Object parseResultWithKey(Response response, boolean throwError, boolean parseObjOrArray, String key)
    {
        // Stays null on the tolerated failure paths, and that null is what the method then
        // returns.
        Object responseObj = null;
        try
        {
            // A non-2xx status skips body parsing entirely. With throwError false the method falls
            // through and returns null instead of throwing.
            if(!response.isSuccessful())
            {
                if(throwError)
                {
                    throw new ApiException(response);
                }
            }
            else
            {
                String content;
                try
                {
                    // An OkHttp body can be consumed only once, so its text is kept in content and
                    // every later check works on that string.
                    content = response.body().string();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // Read failures honour throwError. JSON syntax errors do not: the outer catch
                    // turns them into ApiException whatever throwError says.
                    if(throwError)
                    {
                        throw new ApiException(e);
                    }
                    return null;
                }
                // Throws JSONException when the body is not a JSON object, for example a top-level
                // array or an HTML error page, and that reaches the catch at the end of the
                // method.
                JSONObject json = new JSONObject(content);
                responseObj = json;
                // A body without errno counts as success, just like errno 0.
                int errno = 0;
                String errmsg = "";
                if(json.has("errno"))
                {
                    // Android's org.json getInt also accepts a numeric string such as "7". A
                    // non-numeric value throws JSONException.
                    errno = json.getInt("errno");
                }
                if(json.has("errmsg"))
                {
                    errmsg = json.getString("errmsg");
                }
                // A nonzero errno is an error even when throwError is false. throwError governs
                // only transport and body-read failures.
                if(errno != 0)
                {
                    // TextUtils.isEmpty treats both null and "" as no key, so in both cases the
                    // message is errmsg.
                    if(TextUtils.isEmpty(key))
                    {
                        throw new ApiException(errno, errmsg);
                    }
                    else
                    {
                        String message = errmsg;
                        if (json.has(key))
                        {
                            message = json.getString(key);
                        }

                        throw new ApiException(errno, message);
                    }
                }
                // With parseObjOrArray false the whole top-level object is returned, errno and
                // errmsg included.
                if(parseObjOrArray)
                {
                    Object dataObj;
                    if(json.has("data"))
                    {
                        // optJSONObject and optJSONArray return null on a type mismatch instead of
                        // throwing. That lets them probe the type of data before the strict getter
                        // is used.
                        if(json.optJSONObject("data") != null)
                        {
                            dataObj = json.getJSONObject("data");
                        }
                        else if(json.optJSONArray("data") != null)
                        {
                            dataObj = json.getJSONArray("data");
                        }
                        else
                        {
                            // A data value that is neither object nor array, such as a string, a
                            // number or JSON null, is replaced by an empty object, so callers
                            // still receive a JSONObject.
                            dataObj = new JSONObject();
                        }
                    }
                    else
                    {
                        // A response with errno 0 but no data field is treated as a malformed
                        // result.
                        throw new ApiException("error result!");
                    }

                    responseObj = dataObj;
                }

            }
        }
        catch(JSONException e)
        {
            // Wraps every JSON syntax or type error from the steps above into the one exception
            // type that callers handle.
            throw new ApiException(e);
        }
        return responseObj;
    }


    /**
     * 解析用户相关返回信息
     */
    public static class UserParser
    {
        /**
         * Copies profile fields from the data object into the caller's userAccount, changing it in
         * place. Each string field is written only when its key is present and its value is
         * non-empty, so a partial response keeps the earlier values instead of blanking them.
         */
        public static void parseUserInfo(Response response, UserAccount userAccount)
        {
            // throwError is true, so HTTP and read failures throw here rather than yielding null.
            JSONObject objResult = parseObject(response, true);
            try
            {
                if (objResult.has("uid"))
                {
                    String uid = objResult.getString("uid");
                    if (!TextUtils.isEmpty(uid))
                    {
                        userAccount.uid = uid;
                    }
                }
                if (objResult.has("nickname"))
                {
                    String nickname = objResult.getString("nickname");
                    if (!TextUtils.isEmpty(nickname))
                    {
                        userAccount.nickname = nickname;
                    }
                }
                if (objResult.has("phone"))
                {
                    String phone = objResult.getString("phone");
                    if (!TextUtils.isEmpty(phone))
                    {
                        userAccount.phone = phone;
                    }
                }
                if (objResult.has("sex"))
                {
                    // sex is read as a string and parsed only when it is all digits, so "1" sets
                    // 1, while "", "x" or "-1" leave the previous value. getString also turns a
                    // JSON number into its text form.
                    String sexString = objResult.getString("sex");
                    if (!TextUtils.isEmpty(sexString) && TextUtils.isDigitsOnly(sexString))
                    {
                        userAccount.sex = Integer.parseInt(sexString);
                    }
                }
                if (objResult.has("headimgurl"))
                {
                    String headimgurl = objResult.getString("headimgurl");
                    if (!TextUtils.isEmpty(headimgurl))
                    {
                        userAccount.imageUrl = headimgurl;
                    }
                }

                // url字段同样表示头像地址
                if (objResult.has("url"))
                {
                    // This check runs after headimgurl, so when both keys hold non-empty values,
                    // imageUrl ends up holding url.
                    String headimgurl = objResult.getString("url");
                    if (!TextUtils.isEmpty(headimgurl))
                    {
                        userAccount.imageUrl = headimgurl;
                    }
                }

                // The token is replaced only by a non-empty value, so a response without one keeps
                // the token already held.
                if (objResult.has("token"))
                {
                    String token = objResult.getString("token");
                    if (!TextUtils.isEmpty(token))
                    {
                        userAccount.token = token;
                    }
                }
            }
            catch(JSONException e)
            {
                throw new ApiException(e);
            }
        }

        /**
         * Uses the generic Category bean as a holder: captcha_sn goes to name, captcha goes to id
         * and phone goes to icon. An absent key leaves its field at the value a new Category
         * starts with.
         */
        public static Category parseCaptcha(Response response)
        {
            JSONObject objResult = parseObject(response, true);
            Category captchaInfo = new Category();
            try
            {
                if(objResult.has("captcha_sn"))
                {
                    captchaInfo.name = objResult.getString("captcha_sn");
                }
                if(objResult.has("captcha"))
                {
                    captchaInfo.id = objResult.getString("captcha");
                }
                if(objResult.has("phone"))
                {
                    captchaInfo.icon = objResult.getString("phone");
                }
            }
            catch(JSONException e)
            {
                throw new ApiException(e);
            }
            return captchaInfo;
        }
    }

    /**
     * 解析Channel相关返回信息
     */
    public static class ChannelParser
    {
        /**
         * Builds one Region for each entry of category_list, storing id as code and name as label.
         * A null object or a missing key yields an empty list. A malformed entry, such as a
         * non-object element or a non-numeric id, throws ApiException.
         */
        public static ArrayList<Region> parseCategories(JSONObject objResult)
        {
            ArrayList<Region> categories = new ArrayList<Region>();
            if (objResult != null && objResult.has("category_list"))
            {
                try
                {
                    JSONArray channelList = objResult.getJSONArray("category_list");
                    for (int i = 0, count = channelList.length(); i < count; i++)
                    {
                        JSONObject channelInfo = channelList.getJSONObject(i);
                        Region category = new Region();
                        if (channelInfo.has("id"))
                        {
                            category.code = channelInfo.getInt("id");
                        }
                        if (channelInfo.has("name"))
                        {
                            category.label = channelInfo.getString("name");
                        }
                        categories.add(category);
                    }
                }
                catch (JSONException e)
                {
                    throw new ApiException(e);
                }
            }
            return categories;
        }

        /**
         * Appends channels from the channel array to allChannels, a list the caller owns, so
         * repeated calls gather pages into one list; nothing is cleared or deduplicated here.
         * Returns has_next as an int, which is 0 when that key or the channel array is absent.
         */
        public static int parseChannelsWithNext(ArrayList<ChannelItem> allChannels, JSONObject objResult)
        {
            int hasNext = 0;
            if (objResult != null && objResult.has("channel"))
            {
                try
                {
                    // has_next is read only inside this branch, so a page with has_next but no
                    // channel array still reports 0.
                    if (objResult.has("has_next"))
                    {
                        hasNext = objResult.getInt("has_next");
                    }
                    // has() only proves the key exists. getJSONArray still throws when channel
                    // holds something other than an array.
                    JSONArray channelList = objResult.getJSONArray("channel");
                    for (int i = 0, count = channelList.length(); i < count; i++)
                    {
                        JSONObject channelInfo = channelList.getJSONObject(i);
                        ChannelItem channel = new ChannelItem();

                        if (channelInfo.has("chid"))
                        {
                            channel.id = channelInfo.getInt("chid");
                        }

                        if (channelInfo.has("name"))
                        {
                            channel.name = channelInfo.getString("name");
                        }

                        if (channelInfo.has("cover"))
                        {
                            channel.cover = channelInfo.getString("cover");
                        }

                        if (channelInfo.has("description"))
                        {
                            channel.description = channelInfo.getString("description");
                        }

                        if (channelInfo.has("viewing_count"))
                        {
                            channel.viewingCount = channelInfo.getInt("viewing_count");
                        }

                        allChannels.add(channel);
                    }
                }
                catch (JSONException e)
                {
                    throw new ApiException(e);
                }
            }
            return hasNext;
        }

        /**
         * Reads the same per-channel fields as parseChannelsWithNext, but from channel_infos into
         * a fresh list, and also reads the program currently airing. There is no paging flag here.
         */
        public static ArrayList<ChannelItem> parseChannels(JSONObject objResult)
        {
            ArrayList<ChannelItem> allChannels = new ArrayList<ChannelItem>();
            if (objResult != null && objResult.has("channel_infos"))
            {
                try
                {
                    JSONArray channelList = objResult.getJSONArray("channel_infos");

                    for (int i = 0, count = channelList.length(); i < count; i++)
                    {
                        JSONObject channelInfo = channelList.getJSONObject(i);
                        ChannelItem channel = new ChannelItem();

                        if (channelInfo.has("chid"))
                        {
                            channel.id = channelInfo.getInt("chid");
                        }

                        if (channelInfo.has("name"))
                        {
                            channel.name = channelInfo.getString("name");
                        }

                        if (channelInfo.has("cover"))
                        {
                            channel.cover = channelInfo.getString("cover");
                        }

                        if (channelInfo.has("description"))
                        {
                            channel.description = channelInfo.getString("description");
                        }

                        if (channelInfo.has("viewing_count"))
                        {
                            channel.viewingCount = channelInfo.getInt("viewing_count");
                        }

                        // current_program must be an object when present. pid becomes
                        // currentProgramId and title becomes shortTitle, and either one may be
                        // missing on its own.
                        if (channelInfo.has("current_program"))
                        {
                            JSONObject currentProgram = channelInfo.getJSONObject("current_program");
                            if (currentProgram.has("pid"))
                            {
                                channel.currentProgramId = currentProgram.getInt("pid");
                            }

                            if (currentProgram.has("title"))
                            {
                                channel.shortTitle = currentProgram.getString("title");
                            }
                        }

                        allChannels.add(channel);
                    }
                }
                catch (JSONException e)
                {
                    throw new ApiException(e);
                }
            }
            return allChannels;
        }

        /**
         * Flattens a two-level structure: channel_infos holds categories, and each category has a
         * category_id and an infos array of channels. Every channel gets its category's id in
         * tagId, so the flat list can be regrouped. For example, two categories with 3 and 2
         * channels give 5 items, the first 3 carrying the first id.
         */
        public static ArrayList<ChannelItem> parseCategorizedChannels(JSONObject objResult)
        {
            ArrayList<ChannelItem> allChannels = new ArrayList<ChannelItem>();
            if (objResult != null && objResult.has("channel_infos"))
            {
                try
                {
                    JSONArray categoryList = objResult.getJSONArray("channel_infos");

                    for (int j = 0, ccount = categoryList.length(); j < ccount; j++)
                    {
                        JSONObject categoryInfo = categoryList.getJSONObject(j);

                        // Unlike the channel fields, category_id and infos are required. getInt
                        // and getJSONArray throw when they are missing, and the whole parse then
                        // fails with ApiException.
                        int categoryId = categoryInfo.getInt("category_id");

                        JSONArray channelList = categoryInfo.getJSONArray("infos");

                        for (int i = 0, count = channelList.length(); i < count; i++)
                        {
                            JSONObject channelInfo = channelList.getJSONObject(i);
                            ChannelItem channel = new ChannelItem();
                            channel.tagId = categoryId;

                            if (channelInfo.has("chid"))
                            {
                                channel.id = channelInfo.getInt("chid");
                            }

                            if (channelInfo.has("name"))
                            {
                                channel.name = channelInfo.getString("name");
                            }

                            if (channelInfo.has("cover"))
                            {
                                channel.cover = channelInfo.getString("cover");
                            }

                            if (channelInfo.has("description"))
                            {
                                channel.description = channelInfo.getString("description");
                            }

                            if (channelInfo.has("viewing_count"))
                            {
                                channel.viewingCount = channelInfo.getInt("viewing_count");
                            }

                            if (channelInfo.has("current_program"))
                            {
                                JSONObject currentProgram = channelInfo.getJSONObject("current_program");
                                if (currentProgram.has("pid"))
                                {
                                    channel.currentProgramId = currentProgram.getInt("pid");
                                }

                                if (currentProgram.has("title"))
                                {
                                    channel.shortTitle = currentProgram.getString("title");
                                }
                            }

                            allChannels.add(channel);
                        }
                    }
                }
                catch (JSONException e)
                {
                    throw new ApiException(e);
                }
            }

            return allChannels;
        }
    }

    /**
     * 解析Recommend相关返回信息
     */
    public static class RecommendParser
    {
        /**
         * Turns each element of result into a Category2, adding data from the nested ext object
         * when present. A null object or a missing result key gives an empty list.
         */
        public static ArrayList<Category2> parseProgramList(JSONObject objResult)
                throws ApiException
        {
            ArrayList<Category2> recommendProgramInfos = new ArrayList<Category2>();
            if (objResult != null && objResult.has("result"))
            {
                try
                {
                    JSONArray programInfos = objResult.getJSONArray("result");
                    for (int i = 0, size = programInfos.length(); i < size; i++)
                    {
                        JSONObject programInfo = programInfos.getJSONObject(i);
                        Category2 subject = new Category2();
                        if (programInfo.has("id"))
                        {
                            subject.id = programInfo.getInt("id");
                        }
                        if (programInfo.has("title"))
                        {
                            subject.title = programInfo.getString("title");
                        }
                        if (programInfo.has("picture"))
                        {
                            subject.coverUrl = programInfo.getString("picture");
                        }
                        if (programInfo.has("type"))
                        {
                            subject.type = programInfo.getInt("type");
                        }
                        if (programInfo.has("ext"))
                        {
                            JSONObject ext = programInfo.getJSONObject("ext");
                            if (ext != null)
                            {
                                if (ext.has("pid"))
                                {
                                    subject.programId = ext.getInt("pid");
                                }
                                if (ext.has("chid"))
                                {
                                    subject.channelId = ext.getInt("chid");
                                }
                                if (ext.has("btime"))
                                {
                                    // btime is given in seconds and is scaled to milliseconds
                                    // here, so 1500 becomes 1500000. The product is a long because
                                    // getLong returns one, which keeps current epoch values from
                                    // overflowing.
                                    subject.beginTime = ext.getLong("btime") * 1000;
                                }
                            }
                        }
                        recommendProgramInfos.add(subject);
                    }
                }
                catch (JSONException e)
                {
                    throw new ApiException(e);
                }
            }
            return recommendProgramInfos;
        }
    }

    /**
     * 解析UserProgram相关返回信息
     */
    public static class UserProgramParser
    {
        /**
         * Collects three optional sections, user, prog_info and roomid, into one ResponseBean.
         * Returns null for a null object. The nested fields use optString, so a missing one
         * becomes an empty string rather than an error.
         */
        public static ResponseBean parseUserProgram(JSONObject objResult)
        {
            if (objResult == null)
            {
                return null;
            }

            try
            {
                ResponseBean userProgramInfo = new ResponseBean();

                if (objResult.has("user"))
                {
                    // user must be an object when present. Any other type throws here, and the
                    // catch below wraps it.
                    JSONObject userInfo = objResult.getJSONObject("user");
                    userProgramInfo.uid = userInfo.optString("uid");
                    userProgramInfo.headImage = userInfo.optString("headimage");
                    userProgramInfo.nickname = userInfo.optString("nickname");
                }

                if (objResult.has("prog_info"))
                {
                    JSONObject competitionUserInfo = objResult.getJSONObject("prog_info");
                    userProgramInfo.programName = competitionUserInfo.optString("prog_name");
                    userProgramInfo.programImage = competitionUserInfo.optString("prog_image");
                    userProgramInfo.channelName = competitionUserInfo.optString("channel_name");
                    userProgramInfo.playTime = competitionUserInfo.optString("playtime");
                }

                if (objResult.has("roomid"))
                {
                    userProgramInfo.roomId = objResult.getString("roomid");
                }

                return userProgramInfo;
            }
            catch (Exception e)
            {
                // Catches every Exception, not only JSONException, so any failure while reading
                // surfaces as ApiException.
                throw new ApiException(e);
            }
        }
    }

    /**
     * 解析Room相关返回信息
     */
    public static class RoomParser
    {
        /**
         * Parses each element of list through parseRoom. Returns null both for a null object and
         * for an empty list, so callers get null rather than an empty collection when there are no
         * rooms. A missing list key throws ApiException.
         */
        public static ArrayList<RoomInfo> parseRooms(JSONObject objResult)
        {
            if (objResult != null)
            {
                ArrayList<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
                try
                {
                    JSONArray result = objResult.getJSONArray("list");
                    if (result.length() == 0)
                    {
                        return null;
                    }
                    for (int i = 0; i < result.length(); i++)
                    {
                        // getJSONObject never hands parseRoom a null here, so every list entry is
                        // a real RoomInfo.
                        roomInfos.add(parseRoom(result.getJSONObject(i)));
                    }
                    return roomInfos;
                }
                catch (Exception e)
                {
                    throw new ApiException(e);
                }
            }
            return null;
        }

        /**
         * Maps one room entry onto RoomInfo. Several keys go to fields with other names: name to
         * cover, talkid to level, pushid to time, program_name to url, program_cover to title and
         * invite_url to roomCover. Every key is optional, and the result is null only for a null
         * input.
         */
        public static RoomInfo parseRoom(JSONObject objResult)
        {
            if (objResult == null)
            {
                return null;
            }

            try
            {
                RoomInfo RoomInfo = new RoomInfo();
                if (objResult.has("chid"))
                {
                    RoomInfo.channelId = objResult.getInt("chid");
                }
                if (objResult.has("pid"))
                {
                    RoomInfo.programId = objResult.getInt("pid");
                }
                if (objResult.has("name"))
                {
                    RoomInfo.cover = objResult.getString("name");
                }
                if (objResult.has("talkid"))
                {
                    RoomInfo.level = objResult.getInt("talkid");
                }
                if (objResult.has("pushid"))
                {
                    RoomInfo.time = objResult.getInt("pushid");
                }
                if (objResult.has("invite_url"))
                {
                    // invite_url arrives Base64-encoded and is decoded before it is stored; the
                    // bytes become a String in the platform default charset. Invalid Base64 makes
                    // Base64.decode throw IllegalArgumentException, and the catch below turns that
                    // into ApiException.
                    RoomInfo.roomCover = new String(Base64.decode(objResult.getString("invite_url"), Base64.NO_WRAP));
                }
                if (objResult.has("roomid"))
                {
                    RoomInfo.roomId = objResult.getString("roomid");
                }
                if (objResult.has("channel_name"))
                {
                    RoomInfo.channelName = objResult.getString("channel_name");
                }
                if (objResult.has("program_name"))
                {
                    RoomInfo.url = objResult.getString("program_name");
                }
                if (objResult.has("ptid"))
                {
                    RoomInfo.ptid = objResult.getInt("ptid");
                }
                if (objResult.has("pid"))
                {
                    RoomInfo.programId = objResult.getInt("pid");
                }
                if (objResult.has("chid"))
                {
                    RoomInfo.channelId = objResult.getInt("chid");
                }
                if (objResult.has("room_user_num"))
                {
                    RoomInfo.viewerCount = objResult.getInt("room_user_num");
                }
                if (objResult.has("program_cover"))
                {
                    RoomInfo.title = objResult.getString("program_cover");
                }
                // content is the default_name list joined by parseDefaultName, or an empty string
                // when there is none.
                RoomInfo.content = parseDefaultName(objResult);
                return RoomInfo;
            }
            catch (Exception e)
            {
                throw new ApiException(e);
            }
        }

        /**
         * Reads a room-join response with three parts: roomid and invite_url at the top level,
         * connection data in connect_info, and room details in room_info. In connect_info, pushid
         * goes to time, talkid to level, uid to userId, talkurl to avatar, chat_token to shareUrl
         * and dispatch_url to shareContent. The room_info keys go to the same fields as in
         * parseRoom. objResult must not be null.
         */
        public static RoomInfo parseRoomConnection(JSONObject objResult)
                throws ApiException
        {
            try
            {
                RoomInfo roomConnection = new RoomInfo();
                if (objResult.has("roomid"))
                {
                    roomConnection.roomId = objResult.getString("roomid");
                }
                // getJSONObject throws when connect_info is missing, so such a response fails as a
                // whole rather than returning a partial RoomInfo. The same holds for room_info
                // below.
                JSONObject connectInfo = objResult.getJSONObject("connect_info");
                if (connectInfo.has("pushid"))
                {
                    roomConnection.time = connectInfo.getInt("pushid");
                }
                if (connectInfo.has("talkid"))
                {
                    roomConnection.level = connectInfo.getInt("talkid");
                }
                if (connectInfo.has("uid"))
                {
                    roomConnection.userId = connectInfo.getString("uid");
                }
                if (connectInfo.has("talkurl"))
                {
                    roomConnection.avatar = connectInfo.getString("talkurl");
                }
                if (connectInfo.has("chat_token"))
                {
                    roomConnection.shareUrl = connectInfo.getString("chat_token");
                }
                if (connectInfo.has("source"))
                {
                    roomConnection.source = connectInfo.getString("source");
                }
                if (connectInfo.has("dispatch_url"))
                {
                    roomConnection.shareContent = connectInfo.getString("dispatch_url");
                }
                JSONObject roomInfo = objResult.getJSONObject("room_info");
                if (roomInfo.has("chid"))
                {
                    roomConnection.channelId = roomInfo.getInt("chid");
                }
                if (roomInfo.has("pid"))
                {
                    roomConnection.programId = roomInfo.getInt("pid");
                }
                if (roomInfo.has("ptid"))
                {
                    roomConnection.ptid = roomInfo.getInt("ptid");
                }
                if (roomInfo.has("program_cover"))
                {
                    roomConnection.title = roomInfo.getString("program_cover");
                }
                if (roomInfo.has("room_user_num"))
                {
                    roomConnection.viewerCount = roomInfo.getInt("room_user_num");
                }
                if (roomInfo.has("name"))
                {
                    roomConnection.cover = roomInfo.getString("name");
                }
                if (roomInfo.has("program_name"))
                {
                    roomConnection.url = roomInfo.getString("program_name");
                }
                if (roomInfo.has("channel_name"))
                {
                    roomConnection.channelName = roomInfo.getString("channel_name");
                }
                // default_name is read from room_info, not from the top level.
                roomConnection.content = parseDefaultName(roomInfo);
                // invite_url位于外层
                if(objResult.has("invite_url"))
                {
                    // Decoded the same way as in parseRoom.
                    roomConnection.roomCover = new String(Base64.decode(objResult.getString("invite_url"), Base64.NO_WRAP));
                }
                return roomConnection;
            }
            catch (JSONException e)
            {
                throw new ApiException(e);
            }
        }

        /**
         * Parses a raw JSON string, not a Response, whose Result array lists servers as
         * "host:port" strings. Each entry is split at its first colon, so "host:8080" gives host
         * "host" and port 8080. An entry with an empty host, an empty port or a port with
         * non-digits, such as "a:b:c", is skipped. An entry with no colon makes substring throw,
         * and the whole list then fails with ApiException. A missing Result gives an empty list.
         */
        public static ArrayList<com.qihoo.transport.HostAddress> parseHostList(String roomListStr)
        {
            try
            {
                ArrayList<com.qihoo.transport.HostAddress> rooms = new ArrayList<com.qihoo.transport.HostAddress>();
                JSONObject json = new JSONObject(roomListStr);
                if (json.has("Result"))
                {
                    JSONArray serverList = json.getJSONArray("Result");
                    for (int i = 0; i < serverList.length(); i++)
                    {
                        String serverAddr = serverList.getString(i);
                        String ip = serverAddr.substring(0, serverAddr.indexOf(":"));
                        String port = serverAddr.substring(serverAddr.indexOf(":") + 1, serverAddr.length());
                        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port))
                        {
                            if (TextUtils.isDigitsOnly(port))
                            {
                                // isDigitsOnly allows digit strings of any length, so a port too
                                // large for an int makes parseInt throw NumberFormatException,
                                // which the catch also turns into ApiException.
                                rooms.add(new com.qihoo.transport.HostAddress(ip, Integer.parseInt(port)));
                            }
                        }
                    }
                }
                return rooms;
            }
            catch (Exception e)
            {
                throw new ApiException(e);
            }
        }

        /**
         * Builds one chat message from content, time and a required user object. When the user's
         * uid equals selfUid, type is set to 0 and, if isFiltered is true, messageStatus is set to
         * 2. Otherwise both keep the values a new FriendItem starts with.
         */
        public static FriendItem parseMessage(JSONObject objResult, String selfUid, boolean isFiltered)
                throws ApiException
        {
            try
            {
                FriendItem ChatItem = new FriendItem();
                if (objResult.has("content"))
                {
                    ChatItem.messageContent = objResult.getString("content");
                }
                if (objResult.has("time"))
                {
                    // A time string that AppUtils.secondFormat cannot parse is logged and skipped.
                    // sendMessageTime stays unset, and the message is still returned.
                    try
                    {
                        String chatTime = objResult.getString("time");
                        ChatItem.sendMessageTime = AppUtils.secondFormat.parse(chatTime);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
                // user is required. A message without it throws, and the catch reports it as
                // ApiException.
                JSONObject user = objResult.getJSONObject("user");
                if (user.has("headimage"))
                {
                    ChatItem.headImg = user.getString("headimage");
                }
                if (user.has("nickname"))
                {
                    ChatItem.name = user.getString("nickname");
                }
                if (user.has("uid"))
                {
                    ChatItem.uid = user.getString("uid");
                    // A null selfUid never matches, so no message is marked as the caller's own
                    // when no user id is known.
                    if (selfUid != null && selfUid.equals(ChatItem.uid))
                    {
                        ChatItem.type = 0;
                        if (isFiltered)
                        {
                            ChatItem.messageStatus = 2;
                        }
                    }
                }
                return ChatItem;
            }
            catch (JSONException e)
            {
                throw new ApiException(e);
            }
        }

        /**
         * Parses each element of the msg array with parseMessage and keeps the array order.
         * isFiltered is always passed as true, so the caller's own messages in the list also get
         * messageStatus 2.
         */
        public static LinkedList<FriendItem> parseMessageList(JSONObject objResult, String uid)
                throws ApiException
        {
            try
            {
                LinkedList<FriendItem> ChatInfos = new LinkedList();
                JSONArray list = objResult.getJSONArray("msg");
                for (int i = 0; i < list.length(); i++)
                {
                    JSONObject info = list.getJSONObject(i);
                    ChatInfos.add(parseMessage(info, uid, true));
                }
                return ChatInfos;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                throw new ApiException(e);
            }
        }

        /**
         * Turns each entry of list into a FriendItem: headimage goes to headImg, nickname to name,
         * uid to uid, user_status to status and is_owner to role. The list key is required; every
         * field inside an entry is optional.
         */
        public static LinkedList<FriendItem> parseFriendList(JSONObject objResult)
                throws ApiException
        {
            LinkedList<FriendItem> UserInfos = new LinkedList();
            try
            {
                JSONArray userList = objResult.getJSONArray("list");
                for (int i = 0; i < userList.length(); i++)
                {
                    JSONObject user = userList.getJSONObject(i);
                    FriendItem UserInfo = new FriendItem();
                    if (user.has("headimage"))
                    {
                        UserInfo.headImg = user.getString("headimage");
                    }
                    if (user.has("nickname"))
                    {
                        UserInfo.name = user.getString("nickname");
                    }
                    if (user.has("uid"))
                    {
                        UserInfo.uid = user.getString("uid");
                    }
                    if (user.has("user_status"))
                    {
                        UserInfo.status = user.getInt("user_status");
                    }
                    if (user.has("is_owner"))
                    {
                        UserInfo.role = user.getInt("is_owner");
                    }
                    UserInfos.add(UserInfo);
                }
                return UserInfos;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                throw new ApiException(e);
            }
        }

        /**
         * Reads an acknowledgement carrying local_message_id and ret. Both are optional, and a
         * missing one keeps the value of a new FriendItem.
         */
        public static FriendItem parseFriend(JSONObject objResult)
                throws ApiException
        {
            try
            {
                FriendItem friendItem = new FriendItem();
                if (objResult.has("local_message_id"))
                {
                    friendItem.localMessageId = objResult.getLong("local_message_id");
                }
                if (objResult.has("ret"))
                {
                    friendItem.ret = objResult.getInt("ret");
                }
                return friendItem;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                throw new ApiException(e);
            }
        }

        /**
         * Joins the strings in default_name with the ideographic comma 、, so ["A","B","C"] gives
         * "A、B、C" and a single element gives that element alone. Returns an empty string when the
         * key is missing, the array is empty or the value is not an array. JSONException is not
         * caught here, so each caller wraps it.
         */
        public static String parseDefaultName(JSONObject objResult) throws JSONException
        {
            String defaultNames = "";
            if (objResult.has("default_name"))
            {
                Object nameJSON = objResult.get("default_name");
                if (nameJSON instanceof JSONArray)
                {
                    JSONArray dns = (JSONArray) nameJSON;
                    if (dns.length() > 0)
                    {
                        for (int i = 0; i < dns.length(); i++)
                        {
                            defaultNames += dns.getString(i);
                            // The separator goes only between items, so no trailing 、 is added
                            // after the last one.
                            if (i < dns.length() - 1)
                            {
                                defaultNames += "、";
                            }
                        }
                    }
                }
            }
            return defaultNames;
        }
    }

    /**
     * 解析Program相关返回信息
     */
    public static class ProgramParser
    {
        /**
         * Builds Notice objects from category_list, storing id as code and name as message. A null
         * object gives an empty list. A missing category_list throws ApiException.
         */
        public static ArrayList<Notice> parseCategoryList(JSONObject objResult)
        {
            ArrayList<Notice> categories = new ArrayList<Notice>();
            if (objResult != null)
            {
                try
                {
                    JSONArray categoryList = objResult.getJSONArray("category_list");
                    for (int i = 0; i < categoryList.length(); i++)
                    {
                        JSONObject categoryInfo = categoryList.getJSONObject(i);
                        Notice category = new Notice();
                        if (categoryInfo.has("id"))
                        {
                            category.code = categoryInfo.getInt("id");
                        }
                        if (categoryInfo.has("name"))
                        {
                            category.message = categoryInfo.getString("name");
                            // Each name is cut to its first two chars, so "Sports" becomes "Sp".
                            // Math.min keeps shorter names such as "A" whole instead of letting
                            // substring run past the end.
                            category.message = category.message.substring(0, Math.min(2, category.message.length()));
                        }
                        categories.add(category);
                    }
                }
                catch (JSONException e)
                {
                    throw new ApiException(e);
                }
            }
            return categories;
        }

        /**
         * Gathers stream sources from the sd and hd arrays into one sources list: all sd entries
         * first, then all hd entries, each group in array order. The result does not record which
         * group an entry came from. src goes to priority, url to name and ua to headers. Returns
         * null for a null object.
         */
        public static StreamResolver parseStreams(JSONObject objResult)
                throws ApiException
        {
            if (objResult == null)
            {
                return null;
            }

            try
            {
                StreamResolver programStreamInfo = new StreamResolver();
                if (objResult.has("sd"))
                {
                    JSONArray sdList = objResult.getJSONArray("sd");

                    for (int i = 0; i < sdList.length(); i++)
                    {
                        JSONObject streamItem = sdList.getJSONObject(i);

                        StreamResolver.Source streamItemInfo = new StreamResolver.Source();

                        if (streamItem.has("src"))
                        {
                            streamItemInfo.priority = streamItem.getInt("src");
                        }

                        if (streamItem.has("url"))
                        {
                            streamItemInfo.name = streamItem.getString("url");
                        }

                        if (streamItem.has("ua"))
                        {
                            streamItemInfo.headers = streamItem.getString("ua");
                        }

                        programStreamInfo.sources.add(streamItemInfo);
                    }
                }

                // Handled exactly like sd. The only effect of this key is that its entries are
                // appended after the sd ones.
                if (objResult.has("hd"))
                {
                    JSONArray hdList = objResult.getJSONArray("hd");

                    for (int i = 0; i < hdList.length(); i++)
                    {
                        JSONObject streamItem = hdList.getJSONObject(i);

                        StreamResolver.Source streamItemInfo = new StreamResolver.Source();

                        if (streamItem.has("src"))
                        {
                            streamItemInfo.priority = streamItem.getInt("src");
                        }

                        if (streamItem.has("url"))
                        {
                            streamItemInfo.name = streamItem.getString("url");
                        }

                        if (streamItem.has("ua"))
                        {
                            streamItemInfo.headers = streamItem.getString("ua");
                        }

                        programStreamInfo.sources.add(streamItemInfo);
                    }
                }

                return programStreamInfo;
            }
            catch (JSONException e)
            {
                throw new ApiException(e);
            }
        }

        /**
         * Maps one program object onto ProgramInfo; every key is optional, but objResult must not
         * be null. The nested url object is parsed through parseStreams, and btime is converted by
         * ProgramTimeUtils.parseTime.
         */
        public static ProgramInfo parseProgram(JSONObject objResult)
                throws ApiException
        {
            try
            {
                ProgramInfo programInfo = new ProgramInfo();

                if (objResult.has("id"))
                {
                    programInfo.id = objResult.getInt("id");
                }

                if (objResult.has("pid"))
                {
                    programInfo.programId = objResult.getInt("pid");
                }

                if (objResult.has("category_id"))
                {
                    programInfo.categoryId = objResult.getInt("category_id");
                }

                if (objResult.has("chid"))
                {
                    programInfo.channelId = objResult.getInt("chid");
                }

                if (objResult.has("title"))
                {
                    programInfo.title = objResult.getString("title");
                }

                // name always fills the name field, and it also fills title when title is missing
                // or empty. So {"name":"N"} gives title "N", while {"title":"T","name":"N"} keeps
                // "T".
                if(objResult.has("name"))
                {
                    if(TextUtils.isEmpty(programInfo.title))
                    {
                        programInfo.title = objResult.getString("name");
                    }
                    programInfo.name = objResult.getString("name");
                }

                if (objResult.has("channel_name"))
                {
                    programInfo.channelName = objResult.getString("channel_name");
                }

                // Here btime is a string handed to ProgramTimeUtils.parseTime, unlike
                // RecommendParser, where btime is read as seconds and multiplied by 1000.
                if (objResult.has("btime"))
                {
                    programInfo.beginTime = ProgramTimeUtils.parseTime(objResult.getString("btime"));
                }

                if (objResult.has("hcover"))
                {
                    programInfo.horizontalCover = objResult.getString("hcover");
                }

                if (objResult.has("vcover"))
                {
                    programInfo.coverUrl = objResult.getString("vcover");
                }

                // cover is read after vcover, so when both are present coverUrl ends up holding
                // cover.
                if (objResult.has("cover"))
                {
                    programInfo.coverUrl = objResult.getString("cover");
                }

                if (objResult.has("subscribe_cnt"))
                {
                    programInfo.subscribeCount = objResult.getInt("subscribe_cnt");
                }

                if (objResult.has("fav_cnt"))
                {
                    programInfo.favoriteCount = objResult.getInt("fav_cnt");
                }

                if (objResult.has("view_cnt"))
                {
                    programInfo.viewCount = objResult.getInt("view_cnt");
                }

                if (objResult.has("viewing_count"))
                {
                    programInfo.viewingCount = objResult.getInt("viewing_count");
                }

                if (objResult.has("playtime"))
                {
                    programInfo.playTime = objResult.getString("playtime");
                }

                if (objResult.has("description"))
                {
                    programInfo.description = objResult.getString("description");
                }

                // url must be an object here. Any other type makes getJSONObject throw, and the
                // whole program then fails with ApiException.
                if (objResult.has("url"))
                {
                    programInfo.streams = parseStreams(objResult.getJSONObject("url"));
                }

                return programInfo;
            }
            catch (JSONException e)
            {
                throw new ApiException(e);
            }
        }

        /**
         * Parses the required programs array into ProgramInfo items in array order. A null object
         * throws an ApiException with no cause, instead of the empty list some other parsers
         * return.
         */
        public static ArrayList<ProgramInfo> parsePrograms(JSONObject objResult)
                throws ApiException
        {
            if (objResult == null)
            {
                throw new ApiException();
            }

            try
            {
                ArrayList<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();
                JSONArray programList = objResult.getJSONArray("programs");
                for (int i = 0, size = programList.length(); i < size; i++)
                {
                    JSONObject programObject = programList.getJSONObject(i);

                    ProgramInfo programInfo = parseProgram(programObject);
                    if (programInfo != null)
                    {
                        programInfos.add(programInfo);
                    }
                }
                return programInfos;
            }
            catch (JSONException e)
            {
                throw new ApiException(e);
            }
        }

        /**
         * Works like parsePrograms, reading the required rss_info array instead. A null object
         * also throws ApiException.
         */
        public static ArrayList<ProgramInfo> parseRssPrograms(JSONObject objResult)
                throws ApiException
        {
            if (objResult == null)
            {
                throw new ApiException();
            }

            try
            {
                ArrayList<ProgramInfo> rssProgramInfos = new ArrayList<ProgramInfo>();
                JSONArray rssInfo = objResult.getJSONArray("rss_info");
                for (int i = 0, count = rssInfo.length(); i < count; ++i)
                {
                    JSONObject programObject = rssInfo.getJSONObject(i);
                    ProgramInfo rssProgramInfo = parseProgram(programObject);
                    if (rssProgramInfo != null)
                    {
                        rssProgramInfos.add(rssProgramInfo);
                    }
                }
                return rssProgramInfos;
            }
            catch (JSONException e)
            {
                throw new ApiException(e);
            }
        }

        /**
         * Collects the strings in rss_ids into a set, so duplicates collapse and the array order
         * is lost. A missing rss_ids key throws ApiException.
         */
        public static HashSet<String> parseRssIds(JSONObject objResult)
                throws ApiException
        {
            try
            {
                HashSet<String> rssIds = new HashSet<String>();
                JSONArray rssIdList = objResult.getJSONArray("rss_ids");
                for (int i = 0, count = rssIdList.length(); i < count; ++i)
                {
                    rssIds.add(rssIdList.getString(i));
                }
                return rssIds;
            }
            catch (JSONException e)
            {
                throw new ApiException(e);
            }
        }

        /**
         * Accepts whichever of three list keys the response uses. When more than one is present
         * the last check wins, so programs overrides prog_list_info, which overrides program_list.
         * With none of them the result is an empty list. A null object throws ApiException.
         */
        public static ArrayList<ProgramInfo> parseProgramListAny(JSONObject objResult)
                throws ApiException
        {
            if (objResult == null)
            {
                throw new ApiException();
            }

            try
            {
                ArrayList<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();

                JSONArray programList = null;

                if (objResult.has("program_list"))
                {
                    programList = objResult.getJSONArray("program_list");

                }

                if (objResult.has("prog_list_info"))
                {
                    programList = objResult.getJSONArray("prog_list_info");
                }

                if (objResult.has("programs"))
                {
                    programList = objResult.getJSONArray("programs");
                }

                if (programList != null)
                {
                    for (int i = 0, size = programList.length(); i < size; i++)
                    {
                        JSONObject programObject = programList.getJSONObject(i);
                        ProgramInfo programInfo = parseProgram(programObject);
                        if (programInfo != null)
                        {
                            programInfos.add(programInfo);
                        }
                    }
                }

                return programInfos;
            }
            catch (JSONException e)
            {
                throw new ApiException(e);
            }
        }

        /**
         * Unwraps the required program_infos object and parses it as a single program.
         */
        public static ProgramInfo parseProgramInfos(JSONObject objResult)
                throws ApiException
        {
            try
            {
                JSONObject programInfoJSON = objResult.getJSONObject("program_infos");
                return parseProgram(programInfoJSON);
            }
            catch (JSONException e)
            {
                throw new ApiException(e);
            }
        }

        /**
         * Builds one ItemList for each entry of prog_group_list_info. The timeline string is
         * parsed into timestamp, and each program in that entry's prog_list_info is added to items
         * in order. An entry without prog_list_info is still added, with no items.
         */
        public static ArrayList<ItemList> parseProgramGroups(JSONObject objResult)
                throws ApiException
        {
            ArrayList<ItemList> programList = new ArrayList<ItemList>();
            try
            {
                JSONArray programs = objResult.getJSONArray("prog_group_list_info");
                for (int i = 0; i < programs.length(); ++i)
                {
                    ItemList programGroup = new ItemList();
                    JSONObject timeLine = programs.getJSONObject(i);
                    if (timeLine.has("timeline"))
                    {
                        // Uses the same ProgramTimeUtils.parseTime conversion as a program's
                        // btime.
                        programGroup.timestamp = ProgramTimeUtils.parseTime(timeLine.getString("timeline"));
                    }
                    if (timeLine.has("prog_list_info"))
                    {
                        JSONArray programsInGroup = timeLine.getJSONArray("prog_list_info");
                        for (int j = 0; j < programsInGroup.length(); ++j)
                        {
                            JSONObject programInGroup = programsInGroup.getJSONObject(j);
                            ProgramInfo programInfo = parseProgram(programInGroup);
                            if (programGroup != null)
                            {
                                programGroup.items.add(programInfo);
                            }
                        }
                    }
                    programList.add(programGroup);
                }
            }
            catch (JSONException e)
            {
                throw new ApiException(e);
            }
            return programList;
        }
    }


    /**
     * 解析配置相关的。
     */
    public static class ConfigParser
    {
        /**
         * Copies values from the optional config object into setting, changing it in place.
         * base_view_count uses optInt, so a missing or non-numeric value sets viewCount to 0
         * rather than keeping the old value. base_video_url_format is touched only when present.
         */
        public static void parseConfig(JSONObject objResult, AppSetting setting)
        {
            try
            {
                if(objResult.has("config"))
                {
                    JSONObject config = objResult.getJSONObject("config");
                    setting.viewCount = config.optInt("base_view_count");
                    if(config.has("base_video_url_format"))
                    {
                        // The format string is Base64-decoded. Invalid input throws
                        // IllegalArgumentException, which the catch below handles like any other
                        // Exception and rethrows as ApiException.
                        setting.videoUrlFormat = new String(Base64.decode(config.getString("base_video_url_format"), Base64.NO_WRAP));
                    }
                }
            }
            catch(Exception e)
            {
                throw new ApiException(e);
            }
        }
    }
}
