package app.network;

import d.w;

import f.m;

public class RetrofitFactory {
    private static m retrofit;

    public static m createRetrofit() {
        d.g0.a_2 interceptor = new d.g0.a_2();
        interceptor.a(d.g0.a_2.a_3.BASIC);
        w client = new w.b_2().a(interceptor).a();
        retrofit = new m.b_2().a("http://sv.example/")
                .a(f.p.a.a_2.a())
                .a(client)
                .a();
        return retrofit;
    }
}
