// Stand-in for the host's UnrestrictedAccess annotation.
package com.atlassian.annotations.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface UnrestrictedAccess {
}
