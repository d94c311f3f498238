package com.telredex.app.pts.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreScratchTest {
    @Test
    public void probe() throws Exception {
        fakenet.FakeNet.install();
        com.telredex.packet.pts.Request req = new com.telredex.packet.pts.Request("main");
        req.params.put("req", "app_info");
        com.telredex.packet.pts.Packet<?> p = com.telredex.app.pts.network.PTSSession.sendPacket("http://api.service.example:201/app/server", new com.telredex.packet.pts.Packet<>(req));
        com.telredex.packet.pts.Result.AppInfo info = (com.telredex.packet.pts.Result.AppInfo) p.getData();
        System.out.println("PROBE appinfo " + info.version + " " + info.themeBannerItem.length + " " + info.downPopup.vc_yy + " " + info.exitbanner.link_url);
        req.params.put("req", "gcm_regist_new"); req.params.put("gcm_id", "tok"); req.params.put("device_id", "d1");
        System.out.println("PROBE gcm " + com.telredex.app.pts.network.PTSSession.sendPacket("http://app.service.example:201/pts/server", new com.telredex.packet.pts.Packet<>(req)).getData());
        retrofit2.Retrofit r = new retrofit2.Retrofit.Builder().baseUrl("http://api.service.example:201").addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();
        System.out.println("PROBE health " + r.create(com.telredex.app.pts.httpmethod.HomeApi.class).getHealth().execute().body());
    }
}
