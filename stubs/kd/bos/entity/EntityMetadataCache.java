// Stand-in for the host platform's metadata: entity types read from the schema resource entities.txt.
package kd.bos.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.list.JoinEntity;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.entity.property.FieldProp;

public class EntityMetadataCache {
    private static final Map<String, EntityType> TYPES = load();

    /** The declared type, or an empty form type for a name the schema does not declare. */
    public static EntityType getDataEntityType(String entityNumber) {
        EntityType type = TYPES.get(entityNumber);
        return type != null ? type : new BillEntityType(entityNumber, null);
    }

    private static Map<String, EntityType> load() {
        Map<String, EntityType> types = new HashMap<>();
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream("entities.txt")) {
            if (in == null) {
                return types;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int colon = line.indexOf(':');
                String[] head = line.substring(0, colon).trim().split("\\|", 2);
                String body = line.substring(colon + 1);
                EntityType type = head[0].startsWith("query ")
                        ? parseQuery(head[0].substring(6).trim(), head.length > 1 ? head[1] : null, body)
                        : parseForm(types, head[0], head.length > 1 ? head[1] : null, body);
                if (types.put(type.getName(), type) != null) {
                    throw new IllegalStateException("entities.txt declares " + type.getName() + " twice");
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return types;
    }

    private static EntityType parseForm(Map<String, EntityType> types, String name, String displayName, String body) {
        BillEntityType type = new BillEntityType(name, displayName);
        type.getProperties().add(new FieldProp("id", "long", null, null));
        for (String item : body.split(";")) {
            String[] parts = item.trim().split("\\|", 2);
            String[] words = parts[0].trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            if ("like".equals(words[0])) {
                for (IDataEntityProperty property : types.get(words[1]).getProperties()) {
                    type.getProperties().add(property);
                }
                continue;
            }
            String target = words.length > 2 ? words[2] : null;
            type.getProperties().add(new FieldProp(words[0], words[1], target, parts.length > 1 ? parts[1].trim() : null));
        }
        return type;
    }

    private static EntityType parseQuery(String name, String displayName, String body) {
        QueryEntityType type = new QueryEntityType(name, displayName);
        for (String part : body.split(";")) {
            String[] words = part.trim().split("\\s+", 2);
            for (String item : words[1].split(",")) {
                String[] alias = item.trim().split("\\|", 2);
                if ("select".equals(words[0])) {
                    type.getSelectFields().add(new QuerySelectField(alias[0]));
                } else {
                    type.getJoinEntitys().add(new JoinEntity(alias[0], alias.length > 1 ? alias[1] : alias[0]));
                }
            }
        }
        return type;
    }
}
