package com.calrovex.homeminister;

/**
 * The "add admins from phone contacts" screen under the name ActivityManageAdmins starts it by;
 * ActivityAddAdminToBusinessFromContacts holds the whole flow.
 */
public class MainActivityAddMember extends ActivityAddAdminToBusinessFromContacts {
}
