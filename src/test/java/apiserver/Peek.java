package apiserver;

import java.lang.reflect.Field;
import java.util.HashMap;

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

    /** The data the server answers to action ca (e.g. "live.hotLive") asked by phone's user. */
    public static String ask(ApiServer s, String ca, String phone) {
        Store st = store(s);
        synchronized (st) {
            return new Actions(st).call(ca, new HashMap<>(), st.byPhone(phone)).data.toString();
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
