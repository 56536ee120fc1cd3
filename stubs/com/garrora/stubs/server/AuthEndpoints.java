package com.garrora.stubs.server;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * POST /auth/refresh: a new token for the user of the Bearer token, which may have expired but
 * must be within its refresh time; shaped as RefreshTokenEntity reads it.
 */
class AuthEndpoints {

    static void register(ApiServer server) {
        server.route("POST", "/auth/refresh", ApiServer.Auth.REFRESH,
                request -> server.tokens.issue(request.userId(), server.now()));
    }
}
