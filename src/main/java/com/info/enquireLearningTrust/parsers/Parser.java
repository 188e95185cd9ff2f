package com.info.enquireLearningTrust.parsers;

import com.info.enquireLearningTrust.model_classes.ArticleModel;
import com.info.enquireLearningTrust.model_classes.BlogcatModel;
import com.info.enquireLearningTrust.model_classes.CalendarList;
import com.info.enquireLearningTrust.model_classes.EventModel;
import com.info.enquireLearningTrust.model_classes.NewsModel;
import com.info.enquireLearningTrust.model_classes.School;
import com.info.enquireLearningTrust.model_classes.SelectedSchModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns the server's JSON replies into model objects. Lists are JSON arrays of objects, single
 * items are JSON objects; a missing field reads as "", and a body that doesn't parse gives an
 * empty list or an empty model.
 */
public class Parser {

    /** [{id, name, image}] */
    public static ArrayList<School> getSchools(String response) {
        ArrayList<School> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new School(o.optString("id"), o.optString("name"), o.optString("image")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * {name, address, ..., lat, lng, absence_reporting}; the model takes the given id, the one the
     * caller saves it under.
     */
    public static SelectedSchModel getShoolDetail(String response, String id) {
        JSONObject o;
        try {
            o = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            o = new JSONObject();
        }
        return new SelectedSchModel(id, o.optString("name"), o.optString("address"), o.optString("town"),
                o.optString("country"), o.optString("postalcode"), o.optString("telephone"), o.optString("fax"),
                o.optString("email"), o.optString("webside"), o.optString("host"), o.optString("discription"),
                o.optString("logo"), o.optString("background_color"), o.optString("background_image"),
                o.optString("facebook"), o.optString("twitter"), o.optString("youtube"), o.optString("linkedin"),
                o.optString("pinterest"), o.optString("googleplus"), o.optString("instagram"),
                o.optString("lat"), o.optString("lng"), o.optBoolean("absence_reporting"));
    }

    /** [{id, title, image, date, discription}] */
    public static ArrayList<NewsModel> getNewsList(String response) {
        ArrayList<NewsModel> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new NewsModel(o.optString("id"), o.optString("title"), o.optString("image"),
                        o.optString("date"), o.optString("discription")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<NewsModel> getMessageList(String response) {
        return getNewsList(response);
    }

    public static ArrayList<NewsModel> getBlogs(String response) {
        return getNewsList(response);
    }

    /** {title, date, image, content, url}: a news article or a blog post. */
    public static ArticleModel getArticle(String response) {
        try {
            JSONObject o = new JSONObject(response);
            return new ArticleModel(o.optString("title"), o.optString("date"), o.optString("image"),
                    o.optString("content"), o.optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArticleModel("", "", "", "", "");
        }
    }

    public static ArticleModel getEventArtical(String response) {
        return getArticle(response);
    }

    public static ArticleModel getMessageArticle(String response) {
        return getArticle(response);
    }

    /**
     * A calendar entry as an article; once a day has been picked (selectedDate "y-M-d", "0" when
     * none) the article carries that day, zero-padded, instead of the entry's start.
     */
    public static ArticleModel getCalenderArticle(String response, String selectedDate) {
        ArticleModel article = getArticle(response);
        String[] parts = selectedDate.split("-");
        if (parts.length == 3)
            article.date = String.format("%s-%02d-%02d", parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        return article;
    }

    /** [{id, title, image, start_date, description}] */
    public static ArrayList<EventModel> getEvents(String response) {
        ArrayList<EventModel> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new EventModel(o.optString("id"), o.optString("title"), o.optString("image"),
                        o.optString("start_date"), o.optString("description")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** [{id, title}] */
    public static ArrayList<BlogcatModel> getBlogCategory(String response) {
        ArrayList<BlogcatModel> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new BlogcatModel(o.optString("id"), o.optString("title")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** [{id, title, description, image, start_date, end_date}] */
    public static ArrayList<CalendarList> getCalenderEvent(String response) {
        ArrayList<CalendarList> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new CalendarList(o.optString("id"), o.optString("title"), o.optString("description"),
                        o.optString("image"), o.optString("start_date"), o.optString("end_date")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** {content}: the HTML of a page or of a school's term dates. */
    public static String getWebContent(String response) {
        try {
            return new JSONObject(response).optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * {status: "OK"} gives "", {status, message} gives the message to show; a body that doesn't
     * parse is itself shown.
     */
    public static String getSubmitResponce(String response) {
        try {
            JSONObject o = new JSONObject(response);
            return o.optString("status").equalsIgnoreCase("OK") ? "" : o.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            return response.trim();
        }
    }
}
