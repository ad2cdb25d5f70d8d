package com.calrovex.homeminister.classes;

import java.io.Serializable;

/**
 * A business membership. ActivityChequeDetails and ActivityPaymentOptions only declare fields of
 * this type and never read anything from it, so it carries no values.
 */
public class Membership implements Serializable {
}
