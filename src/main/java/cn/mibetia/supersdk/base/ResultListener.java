/*
 * Declares a callback that receives a string on success or on failure.
 */
package cn.mibetia.supersdk.base;

public interface ResultListener {

    void onSuccess(String paramString);

    void onFail(String paramString);
}
