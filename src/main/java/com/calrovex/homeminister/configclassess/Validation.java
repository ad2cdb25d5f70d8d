package com.calrovex.homeminister.configclassess;

/**
 * The same field checks as classes.Validation, under this package's name. The static members
 * (REQUIRED_MSG, hasText, ...) are the superclass's, so both names share one REQUIRED_MSG.
 */
public class Validation extends com.calrovex.homeminister.classes.Validation {
}
