package com.ixrafen.basemodules.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrafen.basemodules.data.model.BaseResponse;
import com.ixrafen.basemodules.data.model.RegisterStatusResponse;
import com.ixrafen.standin.StandInServer;

import org.junit.After;
import org.junit.Test;

import retrofit2.Response;

/**
 * With ninisa.server set, an ApiClient Retrofit call reaches the stand-in at <setting>/<original host><path>.
 */
public class ApiClientServerSettingTest {

    private StandInServer server;

    @After
    public void stop() {
        System.clearProperty("ninisa.server");
        server.stop();
    }

    @Test
    public void roadMapCallIsRoutedToTheSetting() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("ninisa.server", server.url());
        ApiInterface.Authentication api = ApiClient.getRoadMapRetrofit().create(ApiInterface.Authentication.class);

        Response<BaseResponse<RegisterStatusResponse>> known = api.checkRegisterStatus(85, "09120000001").execute();
        Response<BaseResponse<RegisterStatusResponse>> unknown = api.checkRegisterStatus(85, "09129999999").execute();

        assertEquals(Integer.valueOf(200), known.body().getCode());
        assertTrue(known.body().getResult().isRegisterHooma());
        assertFalse(unknown.body().getResult().isRegisterHooma());
    }
}
