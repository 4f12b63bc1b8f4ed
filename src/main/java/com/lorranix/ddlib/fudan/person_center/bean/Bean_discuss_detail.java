package com.lorranix.ddlib.fudan.person_center.bean;

import com.lorranix.ddlib.fudan.beans.Bean_discuss_listitem;

/**
 * One comment on an item, as bookComment.json (t=detail) lists them: the same record as an entry
 * of the user's own comment list.
 */
public class Bean_discuss_detail extends Bean_discuss_listitem {

	private static final long serialVersionUID = 1L;

}
