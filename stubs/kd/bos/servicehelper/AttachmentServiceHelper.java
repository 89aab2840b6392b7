// Stand-in for the host platform's attachment service: attachments kept in memory per form, record and attachment key.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentServiceHelper {
    private static final Map<String, List<Map<String, Object>>> ATTACHMENTS = new HashMap<>();

    private static String key(String formId, Object pkId, String attachKey) {
        return formId + "/" + pkId + "/" + attachKey;
    }

    /** Copies of the attachments of a record; each is a map with at least "uid". */
    public static synchronized List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
        List<Map<String, Object>> copies = new ArrayList<>();
        ATTACHMENTS.getOrDefault(key(formId, pkId, attachKey), new ArrayList<>()).forEach(a -> copies.add(new HashMap<>(a)));
        return copies;
    }

    public static synchronized void upload(String formId, Object pkId, String attachKey, List<Map<String, Object>> attachments) {
        List<Map<String, Object>> list = ATTACHMENTS.computeIfAbsent(key(formId, pkId, attachKey), k -> new ArrayList<>());
        attachments.forEach(a -> list.add(new HashMap<>(a)));
    }

    public static synchronized void remove(String formId, Object pkId, Object uid) {
        String prefix = formId + "/" + pkId + "/";
        ATTACHMENTS.forEach((key, list) -> {
            if (key.startsWith(prefix)) {
                list.removeIf(a -> uid == null || uid.equals(a.get("uid")));
            }
        });
    }

    public static synchronized void reset() {
        ATTACHMENTS.clear();
    }
}
