/*
 * Plugs into fastjson's field serialization: writeProperty writes the field's name prefix, then
 * writeValue emits the value.
 */
package unnamed;

import com.alibaba.fastjson.serializer.FieldSerializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.FieldInfo;

/**
 * Writes a field's value as raw text; a null value is written as 0 or null depending on WriteNullNumberAsZero
 */
public class NullAsZeroFieldSerializer extends FieldSerializer {

    public NullAsZeroFieldSerializer(FieldInfo fieldInfo) {
        super(fieldInfo);
    }

    @Override
    public void writeProperty(JSONSerializer serializer, Object object) throws Exception {
        writePrefix(serializer);
        writeValue(serializer, object);
    }

    @Override
    public void writeValue(JSONSerializer serializer, Object object) throws Exception {
        // Non-null values go out through toString() with no quoting or escaping. A BigDecimal 1.50
        // is written as 1.50, but a String abc would be written bare as abc, so the text must
        // already be valid JSON.
        SerializeWriter out = serializer.getWriter();

        if (object == null) {
            if (out.isEnabled(SerializerFeature.WriteNullNumberAsZero)) {
                out.write('0');
            } else {
                out.writeNull();
            }
        } else {

            out.append(object.toString());
        }
    }
}
