/*
 * Wraps each request so that the literal text ",deletable" is removed from the expand parameter
 * and from the raw query string before the request goes down the filter chain. For example,
 * expand=fields,deletable reaches later handlers as expand=fields. A value such as
 * deletable,fields is left unchanged because only the comma-prefixed form is matched. All other
 * parameters pass through unchanged, since they are copied from the original request.
 */
package fr.zalnolia.jira.fixscreens.filter;

import com.atlassian.core.filters.AbstractHttpFilter;

import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DisableExpanDeletableFilter extends AbstractHttpFilter {
    private Logger log = Logger.getLogger(DisableExpanDeletableFilter.class);

    public DisableExpanDeletableFilter() {
        log.warn("DisableExpanDeletableFilter ready to apply filtering for /rest/api/2/screens ..");
    }

    @Override
    protected void doFilter(final HttpServletRequest request, final HttpServletResponse response, final FilterChain filterChain) throws IOException, ServletException {
        log.warn( "DisableExpanDeletableFilter is applying filtering on /rest/api/2/screens .." ) ;
        // A new wrapper is built per request, so the parameter copy is never shared between
        // requests.
        filterChain.doFilter(new ParameterOverridingRequestWrapper(request), response);
    }

    @Override
    public void init(FilterConfig _filterConfig) throws ServletException {
        super.init(_filterConfig);
    }

    @SuppressWarnings("unchecked")
    private static class ParameterOverridingRequestWrapper extends HttpServletRequestWrapper {
        /**
         * Holds the original parameters (String arrays) with expand overridden. All the parameter
         * getters below read from this map instead of from the wrapped request.
         */
        private final Map parameterMap = new HashMap();

        public ParameterOverridingRequestWrapper(final HttpServletRequest request) {
            super(request);
            // getParameter yields only the first expand value, so if several expand values were
            // sent, the rest are dropped by the single-element override below.
            String paramExpand = request.getParameter("expand") ;
            // Copies the originals first so that the put below replaces the expand entry rather
            // than being overwritten by it.
            parameterMap.putAll(request.getParameterMap());
            if (paramExpand != null) {
                parameterMap.put("expand", new String[] {paramExpand.replace(",deletable","")});
            }
        }

        @SuppressWarnings("rawtypes")
        @Override
        public Map getParameterMap() {
            return parameterMap;
        }

        @Override
        public String getParameter(final String name) {
            Object value = parameterMap.get(name);
            // Values copied from the original request are String arrays
            if (value instanceof String[]) {
                String[] values = (String[]) value;
                // An empty array is reported as null, matching an absent parameter.
                return values.length > 0 ? values[0] : null;
            }
            return (String) value;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public Enumeration getParameterNames() {
            return Collections.enumeration(parameterMap.keySet());
        }

        @Override
        public String[] getParameterValues(final String name) {
            // Returns null for an unknown name, because the map lookup finds no entry.
            return (String[]) parameterMap.get(name);
        }

        @Override
        public String getQueryString() {
            String queryString = super.getQueryString();
            // Applies the same literal replacement to the raw query string, so code that parses
            // the URL itself sees the same expand value as the parameter getters.
            return queryString == null ? null : queryString.replace(",deletable","");
        }

    }
}
