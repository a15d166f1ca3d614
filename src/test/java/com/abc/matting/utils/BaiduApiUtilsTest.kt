/*
 * Tests the image check against a local mock server that every test shares. Each check queues
 * canned replies, sends a fixed Base64 string and blocks until its callback posts a result to the
 * shared queue.
 */
package com.abc.matting.utils

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class BaiduApiUtilsTest {
    companion object {
        /**
         * The property is set when the companion is initialised. check reads server before it
         * calls BaiduApiUtils, so the property is set first.
         */
        val server = MockWebServer().apply { System.setProperty("baidu.api", "http://localhost:$port") }
        // all toDo calls: a second one for an image shows at the next check
        val results = LinkedBlockingQueue<Pair<Boolean, String>>()
    }

    private fun check(vararg replies: MockResponse): Pair<Boolean, String> {
        replies.forEach(server::enqueue)
        BaiduApiUtils.check("aW1n") { passed, msg -> results.add(passed to msg) }
        // If no result arrives within 9 seconds, poll returns null and !! fails the test.
        return results.poll(9, TimeUnit.SECONDS)!!
    }

    private fun check(body: String) = check(MockResponse().setBody(body))

    @Test
    fun passedImage() {
        // Drains requests left by other tests, so the takeRequest below sees this one.
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) {}
        assertEquals(true to "", check("""{"conclusionType":1}"""))
        val request = server.takeRequest()
        assertEquals("POST /rest/2.0/solution/v1/img_censor/v2/user_defined HTTP/1.1", request.requestLine)
        assertEquals("image=aW1n&strategyId=1", request.body.readUtf8())
        assertNotNull(request.getHeader("Authorization"))
    }

    @Test
    fun rejectedImage() {
        assertEquals(false to "porn", check("""{"conclusionType":2,"data":[{"msg":"porn"}]}"""))
        // A rejection without a msg gets a fixed fallback text.
        assertEquals(false to "图片审核不通过", check("""{"conclusionType":2,"data":[{}]}"""))
    }

    @Test
    fun badReply() {
        assertEquals(false to "no token", check("""{"error_msg":"no token"}"""))
        // An empty object and an unparseable body give different fixed messages.
        assertEquals(false to "数据出错了", check("{}"))
        assertEquals(false to "数据出错", check(""))
        assertEquals(false to "数据出错", check("["))
    }

    @Test
    fun failedConnection() {
        val dropped = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
        // Two dropped replies are queued, so a retried request also fails.
        assertEquals(false to "网络请求失败", check(dropped, dropped))
    }
}
