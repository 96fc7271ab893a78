/*
 * Empty TypeReference subclass that captures Object as its type argument for fastjson.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;

public final class JsonTypeHolder extends TypeReference<Object> {
}
