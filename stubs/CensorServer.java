// Stand-in for the image censor service; it judges no content: a blocked file's image is
// rejected, an empty one is an error. Run: java stubs/CensorServer.java PORT [BLOCKED_FILE...]
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class CensorServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/rest/2.0/solution/v1/img_censor/v2/user_defined", exchange -> {
            String image = "", reply = "{\"conclusionType\":1}";
            for (String field : new String(exchange.getRequestBody().readAllBytes()).split("&"))
                if (field.startsWith("image=")) image = URLDecoder.decode(field.substring(6), "UTF-8");
            for (int i = 1; i < args.length; i++)
                if (Arrays.equals(Files.readAllBytes(Path.of(args[i])), Base64.getDecoder().decode(image)))
                    reply = "{\"conclusionType\":2,\"data\":[{\"msg\":\"blocked image\"}]}";
            if (image.isEmpty()) reply = "{\"error_msg\":\"image is empty\"}";
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
