package com.quadeno.ub.game.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's invite service, on 127.0.0.1 port 80: GET /game/galaxy/api/invite/bonus
 * answers 200 when device_id, invite_id and signature are all present, else 400. It keeps and
 * prints the query of each request. Run by hand (as root, for port 80):
 * java -cp target/test-classes com.quadeno.ub.game.server.InviteService
 */
public class InviteService {
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public InviteService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/game/galaxy/api/invite/bonus", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            requests.add(query);
            System.out.println("InviteService: GET " + exchange.getRequestURI());
            List<String> keys = new ArrayList<>();
            for (String pair : query.split("&"))
                keys.add(pair.split("=")[0]);
            boolean complete = keys.containsAll(Arrays.asList("device_id", "invite_id", "signature"));
            exchange.sendResponseHeaders(complete ? 200 : 400, -1);
            exchange.close();
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new InviteService();
    }

    /** The query strings received, in order. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }
}
