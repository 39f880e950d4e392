/*
 * Holds dislike settings read from one JSON object: a display mode, an enabled flag, filter words,
 * an optional personalization prompt, a title and a description. The constructor uses org.json
 * opt* lookups, so missing keys give 0, false, an empty string or null rather than throwing.
 * writeToJson puts back only the mode, filter words, prompt and flag, and the dislike id and user
 * note are never read from JSON but come only from their setters.
 */
package com.bytedance.sdk.openadsdk.dislike.filter;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;

import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DislikeInfo {

    /**
     * Created at declaration, so it is empty rather than null when the JSON has no words;
     * getFilterWords returns this same list, so changes made by callers show up in
     * getFilterWordsJson.
     */
    private List<FilterWord> filterWords = new ArrayList();

    public DislikeInfo(JSONObject json) {
        this.displayMode = json.optInt(StringDecoder.decode(""), 0);
        this.enabled = json.optBoolean(StringDecoder.decode(""), false);
        JSONArray jsFilterWords = json.optJSONArray(StringDecoder.decode(""));
        // A word is kept only when parsing yields a non-null word whose isValid is true; a missing
        // or empty array leaves the list empty.
        if (jsFilterWords != null && jsFilterWords.length() > 0) {
            for (int i = 0; i < jsFilterWords.length(); i++) {
                FilterWord filterWord = FilterWord.parseFromJson(jsFilterWords.optJSONObject(i));
                if (filterWord != null && filterWord.isValid()) {
                    this.filterWords.add(filterWord);
                }
            }
        }
        this.personalizationPrompt = PersonalizationPrompt.parseFromJson(json.optJSONObject(StringDecoder.decode("")));
        this.title = json.optString(StringDecoder.decode(""));
        this.description = json.optString(StringDecoder.decode(""));
    }

    public void writeToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put(StringDecoder.decode(""), this.displayMode);
        jsonObject.put(StringDecoder.decode(""), getFilterWordsJson());
        // When there is no prompt the value put is null, and org.json's put with a null value
        // removes that key instead of storing it.
        jsonObject.put(StringDecoder.decode(""), getPersonalizationPromptJson());
        jsonObject.put(StringDecoder.decode(""), this.enabled);
    }

    private int displayMode = 0;
    private boolean enabled;

    private String dislikeId;
    private String title;
    private String description;
    private String userNote;
    private PersonalizationPrompt personalizationPrompt;

    public boolean isFullScreen() {
        // Only mode 1 counts as full screen; the default 0 from a missing or non-numeric value
        // does not.
        return displayMode == 1;
    }

    public String getDislikeId() {
        return dislikeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDislikeId(String id) {
        this.dislikeId = id;
    }

    public JSONArray getFilterWordsJson() {
        JSONArray result = new JSONArray();
        if (filterWords == null) {
            return result;
        }
        for (FilterWord word : filterWords) {
            JSONObject json = word.toJson();
            // Words whose toJson returns null are skipped, so the array can be shorter than the
            // list.
            if (json != null) {
                result.put(json);
            }
        }
        return result;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public PersonalizationPrompt getPersonalizationPrompt() {
        return personalizationPrompt;
    }

    public JSONObject getPersonalizationPromptJson() {
        if (personalizationPrompt == null) {
            return null;
        }
        return personalizationPrompt.toJson();
    }

    public String getUserNote() {
        return userNote;
    }

    public void setUserNote(String note) {
        this.userNote = note;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
