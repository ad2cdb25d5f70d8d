package com.calrovex.homeminister;

/**
 * The "add admins from phone contacts" screen, under the name by which ActivityManageAdmins starts it;
 * ActivityAddAdminToBusinessFromContacts holds the whole flow.
 */
public class MainActivityAddMember extends ActivityAddAdminToBusinessFromContacts {
}
