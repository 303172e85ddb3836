// Part of the server stand-in (stands in for the platform's mobile API server): an area of endpoints.
package com.valvario.fenwoo.server;

/**
 * One area of endpoints (HomeApi, AccountApi, LoanApi …). An area registers its handlers with
 * {@code s.on("EndpointName", req -> answer)} and is listed once in FakeServer.AREAS.
 */
public interface Api {
	void register(FakeServer s);
}
