/*
 * Holds one Gson instance; each holder creates its own.
 */
package ads;

import com.google.gson.Gson;

public class GsonHolder {

    public Gson gson = new Gson();
}
