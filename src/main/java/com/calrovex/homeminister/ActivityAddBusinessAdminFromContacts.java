package com.calrovex.homeminister;

/**
 * The contacts picker under the name AddedMemberListAdapter uses for its shared statics;
 * ActivityAddAdminToBusinessFromContacts holds them and the whole flow.
 */
public class ActivityAddBusinessAdminFromContacts extends ActivityAddAdminToBusinessFromContacts {
}
