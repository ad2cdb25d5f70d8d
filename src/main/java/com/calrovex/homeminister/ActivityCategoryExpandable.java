package com.calrovex.homeminister;

/**
 * The landing screen (category browser and search) under the name its callers start:
 * SplashScreen, ActivityRegister, ActivityVerifyMobileNumber, FragmentSearchBusiness and the
 * drawer's "#SearchServicesBusiness#" row.
 */
public class ActivityCategoryExpandable extends ActivityCategoryExpandableOptionMenu {
}
