// Stand-in for the KS ad SDK class com.kwad.sdk.core.report.ReportAction: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.report;

import com.kwad.sdk.core.response.base.JsonModel;
import com.kwad.sdk.core.scene.URLPackage;
import org.json.JSONObject;
import org.json.JSONArray;

public class ReportAction extends JsonModel {
    public long d;
    public String e_4;
    public long f;
    public long h;
    public long i;
    public long j;
    public JSONObject k;
    public JSONObject l;
    public long m;
    public int n;
    public int o;
    public long p;
    public long q_2;
    public long r;
    public long s;
    public long t;
    public long u;
    public long v;
    public long w;
    public long x;
    public long y;
    public long z;
    public long A;
    public long B;
    public String C;
    public int D;
    public int E;
    public int F;
    public int G;
    public int I;
    public String J;
    public URLPackage K;
    public URLPackage L;
    public long M;
    public int N;
    public String O;
    public int P;
    public int Q;
    public long R;
    public long S;
    public int T;
    public int V;
    public JSONArray W;
    public JSONArray X;
    public String Y;
    public String Z;
    public String aa;
    public String ab;
    public long ac;
    public long ad;
    public int ae;
    public String af;
    public ReportAction.a ag;
    public int ah;
    public int ai;
    public String aj;
    public long ak;
    public String al_2;
    public String am;
    public long an;
    public long ap;
    public int ar;
    public int as;
    public int at;
    public JSONArray au;
    public int av;
    public int aw;
    public String ax;
    public String ay;
    public int az;
    public long aA;
    public ReportAction.LiveLogInfo aB;
    public String aC;
    public String aF;
    public String aG;
    public JSONObject aH;
    public JSONArray aI;
    public long aJ;
    public int aK;
    public int aL;
    public int aM;
    public int aN;
    public int aO;
    public JSONArray aQ;
    public boolean aR;
    public String aS;
    public int aT;
    public int aV;
    public String aW;
    public long aX;
    public long aY;
    public int aZ;
    public String ba;
    public long bb;
    public long bc;
    public long bd;
    public long be;
    public String bf;
    public String bg;
    public long bh;
    public long bi;
    public JSONArray bj;
    public long bk;
    public JSONArray bn;
    public int bo;
    public String bp;
    public String bq;
    public String br;
    public String bs;
    public String bt;

    public static class LiveLogInfo extends JsonModel {
        public String liveStreamId;
        public String expTag;
    }

    public static class ActionItem extends JsonModel {
        public int type;
        public int value;
    }

    public static class a extends JsonModel {
    }
}
