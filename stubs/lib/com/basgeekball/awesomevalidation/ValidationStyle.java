// Stand-in for the AwesomeValidation library, which no registry here serves: the style the app names.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
