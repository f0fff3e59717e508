// Stand-in for the host's AbstractHttpFilter.
package com.atlassian.core.filters;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public abstract class AbstractHttpFilter implements Filter {
    /** Hands each request on as an HTTP one. */
    @Override
    public final void doFilter(final ServletRequest _request, final ServletResponse _response, final FilterChain _filterChain) throws IOException, ServletException {
        this.doFilter((HttpServletRequest) _request, (HttpServletResponse) _response, _filterChain);
    }

    protected abstract void doFilter(HttpServletRequest _request, HttpServletResponse _response, FilterChain _filterChain) throws IOException, ServletException;
}
