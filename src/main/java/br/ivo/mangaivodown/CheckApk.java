/*
 * Always reports false from isFull, a fixed answer for every caller.
 */
package br.ivo.mangaivodown;

public class CheckApk 
{
	public static boolean isFull()
	{
		return false;
	}
}
