/*
 * Sends an image string to a remote content-review endpoint and reports the verdict through a
 * callback. check builds a form-encoded POST with a fixed strategyId and an Authorization header
 * that AESUtils decrypts on each call. It enqueues the request on the shared client and parses the
 * JSON reply on OkHttp's background thread. The callback gets true with an empty message on a
 * pass, and otherwise false with a server or fixed message.
 */
package com.abc.matting.utils

import com.feisukj.base.util.AESUtils
import com.feisukj.base.util.LogUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

object BaiduApiUtils {
    /**
     * One shared client serves every call, so OkHttp can pool connections and threads.
     */
    val HTTP_CLIENT = OkHttpClient().newBuilder().build()

    /**
     * The service's address, which the system property baidu.api may set.
     */
    val BASE_URL = System.getProperty("baidu.api", "https://aip.baidubce.com")

    fun check(image: String, toDo: (Boolean, String) -> Unit) {
        val formBody = FormBody.Builder().add("image",image).add("strategyId","1").build()
        val request: Request = Request.Builder()
            .url("$BASE_URL/rest/2.0/solution/v1/img_censor/v2/user_defined")
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader(
                "Authorization",
                AESUtils.decrypt("IuLtMGqYKHqOoLL9yByVWR1hrN9NLb7JpPe3jfJFvd4VcQhFYGod+7oamvWozzO6cuWk4hMvGTOGRdXmW0yj99VMupD6YEIQOfK8A7sd4q9hBLUKxFKVwazvOA5Oyl6l")
            ).post(formBody)
            .build()
        HTTP_CLIENT.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                toDo(false, "网络请求失败")
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read once here; a null or empty body falls through to the fixed
                // error message at the end.
                val string = response.body?.string()
                LogUtils.e(string?:"数据为空")
                try {
                    if (!string.isNullOrEmpty()) {
                        val jsonObject = JSONObject(string)
                        if (jsonObject.has("conclusionType")) {
                            // conclusionType 1 means the image passed the review
                            val conclusionType = jsonObject.getInt("conclusionType")
                            if (conclusionType == 1) {
                                toDo(true, "")
                            } else {
                                if (jsonObject.has("data")) {
                                    val dataArr = jsonObject.getJSONArray("data")
                                    if (dataArr.length() > 0) {
                                        if (dataArr.getJSONObject(0).has("msg")) {
                                            val msg = dataArr.getJSONObject(0).getString("msg")
                                            toDo(false, msg)
                                            // The return keeps the fallback below from firing a
                                            // second callback.
                                            return
                                        }
                                    }
                                    toDo(false, "图片审核不通过")
                                } else {
                                    toDo(false, "图片审核不通过")
                                }
                            }
                        } else {
                            // A reply without conclusionType counts as an error, and its error_msg
                            // is passed through when present.
                            if (jsonObject.has("error_msg")) {
                                val error_msg = jsonObject.getString("error_msg")
                                toDo(false, error_msg)
                            } else {
                                toDo(false, "数据出错了")
                            }
                        }
                    } else {
                        toDo(false, "数据出错")
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    toDo(false, "数据出错")
                }
            }
        })
    }
}
