/*
 * Wraps HttpURLConnection in static helpers that fetch a URL into a file or a string, or read only
 * its headers, plus one that reads a local text file. The network methods share one pattern: open
 * the connection with a "Leitor 1.0" User-Agent, set timeouts, connect, give up when
 * Content-Length is 0 or the status is not 200, then copy the body through a 12000-byte buffer and
 * close everything in a finally block. Exceptions are caught inside each method and show up only
 * in the result: false, an empty string, a null cookie or a size of 0. No state is kept between
 * calls.
 */
package br.ivo.mangas;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 
 *  Classe utilizada para realizar tarefas como donwload de imagem, obtenção da resposta de uma página web
 *  encontrar o tamanho do arquivo, ler arquivo salvo no disco
 *  
 *  
*/

public class CConnectData {
	
	public static final int TYPE_3G = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_ROAMING = 2;
	public static final int TYPE_ALL = 3;
	
	public static boolean downloadFile(String sLink,String sFile){
		// Same download with no Referer header.
		return downloadFileReferer(sLink,sFile,null);
	}
	public static boolean downloadFileReferer(String sLink,String sFile,String sReferer) {
		
		boolean bSuceed=false;
		// sFile must contain '/': this line runs before the try, so without one substring throws
		// to the caller. For "/sdcard/m/01.jpg" the folder "/sdcard/m" is created if absent.
		String sPath=sFile.substring(0,sFile.lastIndexOf("/"));
		File root=new File(sPath);
		if(!root.exists()) root.mkdirs();    
	
		HttpURLConnection socket=null;
		
		DataInputStream in;
		FileOutputStream fout=null;
		int Received=0;
		
		try {   
			
			URL url = new URL(sLink);
           
            socket=(HttpURLConnection) url.openConnection();
            socket.setRequestMethod("GET");
            socket.addRequestProperty("User-Agent", "Leitor 1.0");
            if (sReferer!=null) socket.addRequestProperty("Referer", sReferer);
            
            
            socket.setDoInput(true);
            socket.setDoOutput(false);
            // Sixty-second limits both for connecting and for each read.
            socket.setConnectTimeout(60000);
            socket.setReadTimeout(60000);
            socket.connect();
            
            in = new DataInputStream(socket.getInputStream());
            
            // A zero length means an empty body and counts as failure, checked before the status;
            // -1, an unknown length, goes on.
            if(socket.getContentLength()==0){
            	in.close();
            	socket.disconnect();
            	return false;
            }
            
            int FileSize=socket.getContentLength();
            
            // Any status other than 200 returns false before the file is created.
            if(socket.getResponseCode()!=200){
            	in.close();
            	socket.disconnect();
            	return bSuceed;
            }
            
            try{
	            // Opened with append false, so an existing file is overwritten from the start.
	            fout=new FileOutputStream(sFile,false);
	            byte[] cBuffer=new byte[12000];
				int iBytes=in.read(cBuffer, 0, 12000);
				        
				// With a known length, success needs at least FileSize bytes. Example: FileSize
				// 30000 and reads of 12000, 12000 and 6000 give Received 30000 and true; if the
				// stream ends at 24000, the loop stops, the partial file stays on disk and the
				// result is false.
				if(FileSize>-1){
					while (iBytes>0 && Received<FileSize) {
						fout.write(cBuffer, 0, iBytes);
						Received+=iBytes;
						iBytes = in.read(cBuffer, 0, 12000);
					}
					if(Received>=FileSize) bSuceed=true;
				}
				else{
					// With an unknown length, copy until read reports end of stream, and count
					// that as success.
					while (iBytes>0 ) {
						fout.write(cBuffer, 0, iBytes);
						iBytes = in.read(cBuffer, 0, 12000);
					}
					bSuceed=true;
				}
            }finally{
            	// Runs on both normal exit and error; a read or write error inside the loop then
            	// reaches the outer catch with bSuceed still false.
            	if(fout!=null)fout.close();
            	in.close();
            	socket.disconnect();
            	socket=null;
        	}            	
            
		}catch (Exception e) {
        	if(socket!=null) socket.disconnect();
			return bSuceed;
		}
		
		return bSuceed;
	}
	/**
	 * Same flow as downloadFileReferer but with no Referer and no check of the byte count against
	 * Content-Length, so any body read to end of stream is a success.
	 */
	public static boolean downloadFileHtml(String sLink,String sFile) {
		
		boolean bSuceed=false;
		String sPath=sFile.substring(0,sFile.lastIndexOf("/"));
		File root=new File(sPath);
		if(!root.exists()) root.mkdirs();    
	
		HttpURLConnection socket=null;
		DataInputStream in;
		FileOutputStream fout=null;
		try {   
			URL url = new URL(sLink);
            
            socket=(HttpURLConnection) url.openConnection();
            socket.setRequestMethod("GET");
            socket.addRequestProperty("User-Agent", "Leitor 1.0");
            
            socket.setDoInput(true);
            socket.setDoOutput(false);
            socket.setConnectTimeout(60000);
            socket.setReadTimeout(60000);
            socket.connect();
            
            in = new DataInputStream(socket.getInputStream());
            
            if(socket.getContentLength()==0){
            	in.close();
            	socket.disconnect();
            	return false;
            }
            
            if(socket.getResponseCode()!=200){
            	in.close();
            	socket.disconnect();
            	return bSuceed;
            }
            
            try{
	            fout=new FileOutputStream(sFile,false);
	            byte[] cBuffer=new byte[12000];
				int iBytes=in.read(cBuffer, 0, 12000);
				        
				while (iBytes>0 ) {
					fout.write(cBuffer, 0, iBytes);
					iBytes = in.read(cBuffer, 0, 12000);
				}
				bSuceed=true;
            }finally{
            	if(fout!=null)fout.close();
            	in.close();
            	socket.disconnect();
            	socket=null;
        	}            	
            
		}catch (Exception e) {
        	if(socket!=null) socket.disconnect();
			return bSuceed;
		}
		
		return bSuceed;
	}	
	/**
	 * Line-based page fetch: lines are joined with no separator, and reading stops at the first
	 * line containing "</html>" in any letter case, which is itself left out. Example: "<html>",
	 * "<p>x</p>", "</html>" give "<html><p>x</p>".
	 */
	public static String getContentEx(String sLink){
		
		HttpURLConnection socket=null;
		DataInputStream in;
		String sContent="";
		
		try {   
			URL url = new URL(sLink); 
			socket=(HttpURLConnection) url.openConnection();
	        socket.setRequestMethod("GET");
	        socket.addRequestProperty("User-Agent", "Leitor 1.0");
	        
	        socket.setDoInput(true);
	        socket.setDoOutput(false);
	        socket.setConnectTimeout(60000);
	        // Reads time out after 6 seconds here, unlike the 60 seconds allowed for connecting.
	        socket.setReadTimeout(6000);
	        socket.connect();
	        in = new DataInputStream(socket.getInputStream());
	        // An empty body or a non-200 status both return "".
	        if(socket.getContentLength()==0){
	        	in.close();
            	socket.disconnect();
	        }
	        else{
	        	if(socket.getResponseCode()!=200){
		        	in.close();
	            	socket.disconnect();
		        }
	        	else{
	        		try{
	        			String sTemp;
	        			sTemp=in.readLine();
						// If the stream ends first, readLine returns null and toUpperCase throws;
						// the catch then returns the lines gathered so far.
						while(sTemp.toUpperCase().indexOf("</HTML>")==-1){
							sContent=sContent+sTemp;
							sTemp=in.readLine();
						}
		            }finally{
		            	in.close();
						socket.disconnect();
						socket=null;
		        	}       
	        	}
	        }
					
		} catch (Exception e) {
			if(socket!=null) socket.disconnect();
		}   
		return sContent;
	}
	/**
	 * Byte-based page fetch that decodes each chunk as ASCII; it does not stop at </html> and
	 * returns the whole body.
	 */
	public static String getContent(String sLink){
		
		HttpURLConnection socket=null;
		DataInputStream in;
		
		String sContent="";
		int Received=0;
		
		try {   
           
            URL url = new URL(sLink); 
            
            socket=(HttpURLConnection) url.openConnection();
            socket.setRequestMethod("GET");
            socket.addRequestProperty("User-Agent", "Leitor 1.0");
            
            socket.setDoInput(true);
            socket.setDoOutput(false);
            socket.setConnectTimeout(url.getPort() ==80 ? 6000 : 60000);
            socket.setReadTimeout(url.getPort() ==80 ? 6000 : 60000);
            socket.connect();
            
            in = new DataInputStream(socket.getInputStream());
            
            if(socket.getContentLength()==0){
            	in.close();
            	socket.disconnect();
            }
            else{
            	int FileSize=socket.getContentLength();
	            
	            if(socket.getResponseCode()!=200){
	            	in.close();
	            	socket.disconnect();
	        	}
	            else{    
		            try{	               
			            byte[] cBuffer=new byte[12000];
						// The first read takes at most 6000 bytes; later reads take up to 12000
						// with a known length, or 6000 without one.
						int iBytes=in.read(cBuffer, 0, 6000);
						        
						// With a known length, the loop stops once Received reaches it; unlike
						// downloadFileReferer, a body shorter than that is still returned as is.
						if(FileSize>-1){
							while (iBytes>0 && Received<FileSize) {
								// Each byte becomes one char, so a chunk boundary cannot split a
								// character, but bytes above 127 do not map back to their original
								// letters.
								sContent=sContent+new String(cBuffer,0,iBytes,"ASCII");
								Received+=iBytes;
								iBytes = in.read(cBuffer, 0, 12000);
							}
						}
						else{
							while (iBytes>0 ) {
								sContent=sContent+new String(cBuffer,0,iBytes,"ASCII");
								iBytes = in.read(cBuffer, 0, 6000);
							}		
						}
			            
		            }finally{
		            	in.close();
		            	socket.disconnect();
		            	socket=null;
		        	}            	
	        	}
            }
		} catch (Exception e) {
			if(socket!=null) socket.disconnect();
		}   
		return sContent;
	}	
	/**
	 * Downloads with a Cookie header and returns nothing, so a caller can tell success from
	 * failure only by checking the file.
	 */
	public static void downloadFileSendCookie(String sLink,String sCookie,String sFile) {
				
		String sPath=sFile.substring(0,sFile.lastIndexOf("/"));
		File root=new File(sPath);
		if(!root.exists()) root.mkdirs();    
	
		HttpURLConnection socket=null;
		
		DataInputStream in;
		FileOutputStream fout=null;
		int Received=0;
		
		try {   
			
			URL url = new URL(sLink);
           
            socket=(HttpURLConnection) url.openConnection();
            socket.setRequestMethod("GET");
            socket.addRequestProperty("User-Agent", "Leitor 1.0");
            socket.addRequestProperty("Cookie", sCookie);
            
            socket.setDoInput(true);
            socket.setDoOutput(false);
            socket.setConnectTimeout(url.getPort() ==80 ? 6000 : 60000);
            socket.setReadTimeout(url.getPort() ==80 ? 6000 : 60000);
            socket.connect();
            
            in = new DataInputStream(socket.getInputStream());
            
            if(socket.getContentLength()==0){
            	in.close();
            	socket.disconnect();
            	return;
            }
            
            socket.getContentLength();
            
            if(socket.getResponseCode()!=200){
            	in.close();
            	socket.disconnect();
            	return;
            }
            
            try{
	            fout=new FileOutputStream(sFile,false);
	            byte[] cBuffer=new byte[12000];
				int iBytes=in.read(cBuffer, 0, 12000);
				        
				// read returns -1 at end of stream, which ends the loop; Content-Length is not
				// compared here.
				while (iBytes>-1 ) {
					fout.write(cBuffer, 0, iBytes);
					Received+=iBytes;
					iBytes = in.read(cBuffer, 0, 12000);
				}				
            }finally{
            	fout.close();
            	in.close();
            	socket.disconnect();
            	socket=null;
        	}            	
            
		}catch (Exception e) {
			if(socket!=null) socket.disconnect();			
		}
		
		return;

	}
	/**
	 * Sends sContent as a form-encoded POST body, saves the response to sFile and returns the
	 * response's cookie whether or not the file was written.
	 */
	public static String downloadFileWithPost(String sLink, String sCookie_t, String sContent, String sFile){
		
		String sPath=sFile.substring(0,sFile.lastIndexOf("/"));
		File root=new File(sPath);
		if(!root.exists()) root.mkdirs();    
	
		HttpURLConnection socket=null;
		
		DataInputStream in;
		DataOutputStream out;
		FileOutputStream fout=null;
		int Received=0;
		
		String sCookie=null;
		
		try {   
			
			URL url = new URL(sLink);
           
            socket=(HttpURLConnection) url.openConnection();
            socket.setRequestMethod("POST");
            socket.addRequestProperty("User-Agent", "Leitor 1.0");
            if(sCookie_t!=null) socket.addRequestProperty("Cookie", sCookie_t);
            
            socket.setDoInput(true);
            socket.setDoOutput(true);
            socket.setConnectTimeout(url.getPort( ) ==80 ? 6000 : 60000);
            socket.setReadTimeout(url.getPort() ==80 ? 6000 : 60000);
            
            socket.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            socket.addRequestProperty("Content-Length",""+sContent.length());
            
            socket.connect();           
                    
            out = new DataOutputStream(socket.getOutputStream());
            out.write(sContent.getBytes());
            
            in = new DataInputStream(socket.getInputStream());
            
            // Only the first Set-Cookie header is kept, cut at its first ';': "sid=abc; path=/"
            // becomes "sid=abc". A header with no ';' makes substring throw, and the catch returns
            // null.
            String sTemp=socket.getHeaderField("Set-Cookie");
            if(sTemp!=null)
            	sCookie=sTemp.substring(0, sTemp.indexOf(";"));
            
            if(socket.getContentLength()==0){
            	in.close();
            	socket.disconnect();
            	return sCookie;
            }
            
            int FileSize=socket.getContentLength();
            
            if(socket.getResponseCode()!=200){
            	in.close();
            	socket.disconnect();
            	return sCookie;
            }
            
            try{
	            fout=new FileOutputStream(sFile,false);
	            byte[] cBuffer=new byte[12000];
				int iBytes=in.read(cBuffer, 0, 12000);
				        
				// A known length stops the copy at Content-Length; an unknown length copies to end
				// of stream.
				if(FileSize>-1){
					while (iBytes>0 && Received<FileSize) {
						fout.write(cBuffer, 0, iBytes);
						Received+=iBytes;
						iBytes = in.read(cBuffer, 0, 12000);
					}
				}
				else{
					while (iBytes>0 ) {
						fout.write(cBuffer, 0, iBytes);
						iBytes = in.read(cBuffer, 0, 6000);
					}		
				}
            }finally{
            	fout.close();
            	in.close();
            	socket.disconnect();
            	socket=null;
        	}            	
            
		}catch (Exception e) {
			if(socket!=null) socket.disconnect();
		}
		
		return sCookie;
		
	}
	/**
	 * HEAD request that returns the name=value part of the first Set-Cookie header; when the
	 * header is absent, the null sTemp throws and the result is null.
	 */
	public static String getCookie(String sLink){
		HttpURLConnection socket=null;
		String sCookie=null;
		
		try {   
            
            URL url = new URL(sLink); 
            
            socket=(HttpURLConnection) url.openConnection();
            socket.setRequestMethod("HEAD");
            socket.addRequestProperty("User-Agent", "Leitor 1.0");
            
            socket.setDoInput(true);
            socket.setDoOutput(false);
            socket.setConnectTimeout(url.getPort() ==80 ? 6000 : 60000);
            socket.setReadTimeout(url.getPort() ==80 ? 6000 : 60000);
            socket.connect();
            
            String sTemp=socket.getHeaderField("Set-Cookie");
            sCookie=sTemp.substring(0, sTemp.indexOf(";"));
            socket.disconnect();
					
		} catch (Exception e) {
			if(socket!=null) socket.disconnect();
		}   
		return sCookie;
	}	
	/**
	 * HEAD request that returns Content-Length: -1 when the server sends none, 0 when the request
	 * throws.
	 */
	public static int getFileSize (String sLink,String sReferer) {
		HttpURLConnection socket=null;
		
		int FileSize=0;
		
		try {   
			
			URL url = new URL(sLink);
           
            socket=(HttpURLConnection) url.openConnection();
            socket.setRequestMethod("HEAD");
            socket.addRequestProperty("User-Agent", "Leitor 1.0");
            if (sReferer!=null) socket.addRequestProperty("Referer", sReferer);
            
            socket.setDoInput(true);
            socket.setDoOutput(false);
            socket.setConnectTimeout(url.getPort() ==80 ? 6000 : 60000);
            socket.setReadTimeout(url.getPort() ==80 ? 6000 : 60000);
            socket.connect();
                                  
            FileSize=socket.getContentLength();
            socket.disconnect();
            
		}catch (Exception e) {
			if(socket!=null) socket.disconnect();						
		}
		
		return FileSize;
	}
	/**
	 * Lines are appended with their breaks dropped; a missing file gives "", and a read error
	 * gives whatever was read before it.
	 */
	public static String readFile(String sFile){
	   StringBuilder text = new StringBuilder();
	   try {
		   File root=new File(sFile);
		   if(!root.exists()) return text.toString();     
		   BufferedReader br = new BufferedReader(new FileReader(root));
		   String line;

		   while ((line = br.readLine()) != null) {
		       text.append(line);
		   }		
		   br.close();
	   }catch (Exception e) {}
	   return text.toString();
	}
	/**
	 * POST counterpart of getContent: sends the form body with an optional cookie and returns the
	 * response text decoded as ASCII.
	 */
	public static String getHtmlWithPost(String sLink, String sCookie_t, String sContent){
	
		HttpURLConnection socket=null;
		
		DataInputStream in;
		DataOutputStream out;
		int Received=0;
		
		String sCookie=null;
		String sConteudo="";
		
		try {   
			
			URL url = new URL(sLink);
           
            socket=(HttpURLConnection) url.openConnection();
            socket.setRequestMethod("POST");
            socket.addRequestProperty("User-Agent", "Leitor 1.0");
            if(sCookie_t!=null) socket.addRequestProperty("Cookie", sCookie_t);
            
            socket.setDoInput(true);
            socket.setDoOutput(true);
            socket.setConnectTimeout(url.getPort( ) ==80 ? 6000 : 60000);
            socket.setReadTimeout(url.getPort() ==80 ? 6000 : 60000);
            
            socket.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            socket.addRequestProperty("Content-Length",""+sContent.length());
            
            socket.connect();           
                    
            out = new DataOutputStream(socket.getOutputStream());
            out.write(sContent.getBytes());
            
            in = new DataInputStream(socket.getInputStream());
            
            String sTemp=socket.getHeaderField("Set-Cookie");
            if(sTemp!=null)
            	sCookie=sTemp.substring(0, sTemp.indexOf(";"));
            
            if(socket.getContentLength()==0){
            	in.close();
            	socket.disconnect();
            	return sCookie;
            }
            
            int FileSize=socket.getContentLength();
            
            // A non-200 status leaves the result as "".
            if(socket.getResponseCode()!=200){
            	in.close();
            	socket.disconnect();
        	}
            else{
	            try{
		            byte[] cBuffer=new byte[12000];
					int iBytes=in.read(cBuffer, 0, 12000);
					        
					if(FileSize>-1){
						while (iBytes>0 && Received<FileSize) {
							sConteudo=sConteudo+new String(cBuffer,0,iBytes,"ASCII");
							Received+=iBytes;
							iBytes = in.read(cBuffer, 0, 12000);
						}
					}
					else{
						while (iBytes>0 ) {
							sConteudo=sConteudo+new String(cBuffer,0,iBytes,"ASCII");
							iBytes = in.read(cBuffer, 0, 6000);
						}		
					}
	            }finally{
	            	in.close();
	            	socket.disconnect();
	            	socket=null;
	        	}           
            }
        }catch (Exception e) {
			if(socket!=null) socket.disconnect();
		}
		
		return sConteudo;		
		
	}
}
