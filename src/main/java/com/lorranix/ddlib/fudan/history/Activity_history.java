/*
 * Empty screen that adds nothing to what BaseActivity provides.
 */
package com.lorranix.ddlib.fudan.history;

import com.lorranix.ddlib.fudan.BaseActivity;

public class Activity_history extends BaseActivity {

}
