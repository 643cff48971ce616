// Branch-only placeholder for MainActivity (core's MainActivity.kt is not yet in this branch's
// build): the widgets' tap intents name it. Delete this file when MainActivity.kt is built.
package com.brirolor.starcurriculum;

import unnamed.k60;

public class MainActivity extends k60 {
}
