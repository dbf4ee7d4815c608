package com.ixrafen.basemodules.data;

import static org.junit.Assert.assertEquals;

import com.ixrafen.basemodules.data.model.BaseResponse;
import com.ixrafen.basemodules.data.model.RegisterStatusResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

import retrofit2.Response;

/**
 * With ninisa.server set, an ApiClient Retrofit call reaches <setting>/<original host><path>.
 */
public class ApiClientServerSettingTest {

    private HttpServer server;

    @After
    public void stop() {
        System.clearProperty("ninisa.server");
        server.stop(0);
    }

    @Test
    public void roadMapCallIsRoutedToTheSetting() throws Exception {
        AtomicReference<String> path = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            byte[] body = "{\"Code\":200,\"Result\":{\"IsRegisterHooma\":true,\"IsRegisterOauth\":false}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("ninisa.server", "http://127.0.0.1:" + server.getAddress().getPort());

        Response<BaseResponse<RegisterStatusResponse>> response = ApiClient.getRoadMapRetrofit()
                .create(ApiInterface.Authentication.class).checkRegisterStatus(85, "09120000000").execute();

        assertEquals("/map.service-one.example/Login/LoginClass/LoginByMobile", path.get());
        assertEquals(Integer.valueOf(200), response.body().getCode());
    }
}
