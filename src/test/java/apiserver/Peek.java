package apiserver;

import java.lang.reflect.Field;

/** Test-side look into the server stand-in's state. */
public class Peek {

    private static Store store(ApiServer s) {
        try {
            Field f = ApiServer.class.getDeclaredField("store");
            f.setAccessible(true);
            return (Store) f.get(s);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** "status latlng province city started pinged" of phone's live, or null. */
    public static String live(ApiServer s, String phone) {
        Store st = store(s);
        synchronized (st) {
            Store.Live l = st.lives.get(st.byPhone(phone).id);
            return l == null ? null : l.status + " " + l.latlng + " '" + l.province + l.city + "'"
                    + (l.started > 0 ? " started" : "") + (l.lastPing > 0 ? " pinged" : "");
        }
    }
}
