package app.image.rounded;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import e.e.a.b;
import e.e.a.i_2;
import e.e.a.j_2;
import e.e.a.k_2;
import e.e.a.n.w.g.c;
import e.e.a.r.f_2;
import e.e.a.t.e_2;

public class GlideImageLoader implements e.m.a.e.a {

    @Override
    public Bitmap a(@NonNull Context context,
                    @NonNull Uri uri,
                    int width,
                    int height) throws Exception {
        i_2<Bitmap> request = b.d(context)
                .f()
                .A(uri);

        f_2<Bitmap> target = new f_2<>(width, height);
        request.w(target, target, request, e_2.b);
        return target.get();
    }

    @Override
    public void b(@NonNull Context context,
                  @NonNull Uri uri,
                  @NonNull ImageView imageView) {
        j_2 requestManager = b.d(context);

        i_2<c> request = requestManager
                .d(c.class)
                .a(j_2.l)
                .A(uri);

        k_2 requestOptions = new e.e.a.n.w.e.c();
        e.e.a.r.m.a factory = new e.e.a.r.m.a(300, false);
        e.d.a.a.n0(factory);
        requestOptions.a = factory;

        request.E(requestOptions).x(imageView);
    }

    @Override
    public void c(@NonNull Context context,
                  @NonNull Uri uri,
                  @NonNull ImageView imageView) {
        i_2 request = b.d(context)
                .k()
                .A(uri);

        k_2 requestOptions = new e.e.a.n.w.e.c();
        e.e.a.r.m.a factory = new e.e.a.r.m.a(300, false);
        e.d.a.a.n0(factory);
        requestOptions.a = factory;

        request.E(requestOptions).x(imageView);
    }

    @Override
    public void d(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        i_2<Bitmap> request = b.d(context)
                .f()
                .A(uri);

        request.x(imageView);
    }

    public static GlideImageLoader instance;
}
