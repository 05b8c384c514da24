/*
 * Passes only the class to fastjson's property pre-filter and names no properties, so no property
 * of that class is excluded.
 */
package unnamed;

import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

/**
 * fastjson filter for a record of the given class: the record's own properties are written.
 */
public class ClassSerializer extends SimplePropertyPreFilter {
    public ClassSerializer(Class<?> clazz) {
        super(clazz);
    }
}
