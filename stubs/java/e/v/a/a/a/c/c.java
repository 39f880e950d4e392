package e.v.a.a.a.c;

// Stand-in for the TT downloader API's event logger (obfuscated e.v.a.a.a.c.c, not in the first commit):
// a the v3 event, b the event. Nothing in the app sets one on the download layer.
// Used by DownloadEventListener.
public interface c {
    void a(e.v.a.a.a.f.c model);

    void b(e.v.a.a.a.f.c model);
}
