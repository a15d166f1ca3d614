import com.abc.matting.utils.BaiduApiUtils
import java.io.File
import java.util.Base64
import java.util.concurrent.CountDownLatch

// Sends each image file named on the command line for review and prints the verdict
fun main(args: Array<String>) {
    val done = CountDownLatch(args.size)
    for (path in args) {
        val image = Base64.getEncoder().encodeToString(File(path).readBytes())
        BaiduApiUtils.check(image) { passed, msg ->
            println(if (passed) "$path: passed" else "$path: rejected, $msg")
            done.countDown()
        }
    }
    done.await()
    BaiduApiUtils.HTTP_CLIENT.dispatcher.executorService.shutdown()
}
