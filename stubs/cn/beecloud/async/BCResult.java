// Stand-in for the BeeCloud payment SDK (not served): the result of a request.
package cn.beecloud.async;

public interface BCResult {
}
