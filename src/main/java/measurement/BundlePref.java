/*
 * Takes the string stored by StringPref, parses it as a flat JSON object, and copies each member
 * into the Bundle as a string under the same name.
 */
package measurement;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.function.Supplier;

/**
 * A Bundle of strings stored as a JSON object; null when unset or unreadable.
 */
public class BundlePref extends StringPref {

    public BundlePref(Supplier<SharedPreferences> prefs, String key) {
        super(prefs, key);
    }

    public Bundle read() {
        String json = get();
        if (json == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                bundle.putString(name, object.getString(name));
            }
        } catch (JSONException e) {
            // Any parse error drops the whole bundle rather than keeping the members read so far;
            // for example, the truncated text {"a":"1" yields null.
            return null;
        }
        return bundle;
    }
}
