// Stand-in for the host platform's entity property: a field declared in the schema.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {
    String getName();

    Class<?> getPropertyType();

    LocaleString getDisplayName();

    /** long, text, boolean, date, decimal, integer, multilang, ref or entry. */
    String getKind();

    /** The referenced entity of a ref, the row entity of an entry, else null. */
    String getTarget();
}
