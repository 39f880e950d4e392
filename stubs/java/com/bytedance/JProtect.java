package com.bytedance;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Stand-in for the TT ad SDK's JProtect marker annotation (code-protection hint, not in the first commit).
@Retention(RetentionPolicy.CLASS)
public @interface JProtect {
}
