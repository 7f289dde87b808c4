/*
 * Reads and writes simple values in the app's default SharedPreferences, and stores lists as a
 * JSON array string. One Editor, opened in the constructor, serves every setter, and each setter
 * commits synchronously before it returns.
 */
package co.syrolor.bic_himeel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AllSaveUtil {

    private SharedPreferences allSave;
    SharedPreferences.Editor allSaveEditor;
    private Context context;

    public AllSaveUtil(Context context) {
        this.context = context;
        allSave = PreferenceManager.getDefaultSharedPreferences(context);
        allSaveEditor = allSave.edit();
    }

    public void setString(String key, String data) {
        allSaveEditor.putString(key, data);
        allSaveEditor.commit();
    }

    public void setInt(String key, int data) {
        allSaveEditor.putInt(key, data);
        allSaveEditor.commit();
    }

    public void setBoolean(String key, boolean data) {
        allSaveEditor.putBoolean(key, data);
        allSaveEditor.commit();
    }

    public void setArrayList(String key, ArrayList<String> parsingUrlList) {
        final JSONArray array = new JSONArray();

        for (int i = 0; i < parsingUrlList.size(); i++) {
            array.put(parsingUrlList.get(i));
        }

        // An empty list stores null, which removes the key, so a later getArrayList returns an
        // empty list; otherwise the list ["a","b"] is stored as the text ["a","b"].
        if (!parsingUrlList.isEmpty()) {
            allSaveEditor.putString(key, array.toString());
        } else allSaveEditor.putString(key, null);

        allSaveEditor.commit();

    }

    public String getString(String key) {
        // Missing keys fall back to defaults: an empty string here, 0 in getInt and false in
        // getBoolean.
        return allSave.getString(key, "");
    }

    public int getInt(String key) {
        return allSave.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return allSave.getBoolean(key, false);
    }

    public ArrayList<String> getArrayList(String key) {

        String json = allSave.getString(key, "");

        ArrayList<String> urls = new ArrayList<String>();
        JSONArray array;
        try {
            if (json != null) {
                // A missing key yields "", which the JSONArray constructor rejects with a
                // JSONException; the catch below then leaves the returned list empty.
                array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    String url = array.optString(i);
                    urls.add(url);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }
}
