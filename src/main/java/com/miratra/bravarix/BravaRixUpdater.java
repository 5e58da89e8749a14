package com.miratra.bravarix;

import bravarix.Branding;
import bravarix.Product;
import bravarix.SystemProperties;

import java.io.IOException;

public class BravaRixUpdater
{
	public static void main( String[] args ) throws IOException
	{
		// System properties are set before branding and product lookup, so later initialization
		// reads the "bravarix" values.
		SystemProperties.set( "bravarix" );
		Branding.init( "BravaRix", "BravaRix", "support@vendor.example", "sales@vendor.example", "vendor" );
		new BravaRixRunner( Product.get() ).run( args );
	}
}
