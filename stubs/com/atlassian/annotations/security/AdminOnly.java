// Stand-in for the host's AdminOnly annotation: only an administrator may call the resource. This stand-in host has no sign-in and checks nothing.
package com.atlassian.annotations.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface AdminOnly {
}
