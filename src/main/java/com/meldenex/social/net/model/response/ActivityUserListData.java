/*
 * Empty class with no fields, so Gson fills nothing into it.
 */
package com.meldenex.social.net.model.response;

public class ActivityUserListData {
}
