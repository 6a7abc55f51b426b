#!/usr/bin/env python3
"""Stand-in for the channel API server and its HLS streams, which can't be had here.

Serves the channel list that ChannelRepository asks for (GET .../channels?api_key=KEY&limit=N) from
a channel data file, and each channel's HLS playlist at the stream URL that the list gives; a
channel whose stream is missing ("stream": false in the file) answers 404, and a wrong or missing
API key answers 401. The app reaches it through the JVM's HTTP proxy setting, so requests come with
absolute URIs; stream URLs name the host that the request named. Listens on loopback only.

Usage: channel_server.py CHANNELS_JSON [--port N] [--key API_KEY]
"""
import argparse
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

# Each stream is an hour-long VOD playlist of one WebVTT segment that shows the channel's name: a
# container that ExoPlayer reads without decoders, so a stream plays under Robolectric.
PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:3600\n#EXTINF:3600,\n{id}.vtt\n#EXT-X-ENDLIST\n"
SEGMENT = "WEBVTT\n\n00:00.000 --> 01:00:00.000\n{name}\n"


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("channels")
    parser.add_argument("--port", type=int, default=8082)
    parser.add_argument("--key", default="YOUR_API_KEY")
    args = parser.parse_args()
    with open(args.channels) as f:
        channels = json.load(f)

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlsplit(self.path)
            host = url.netloc or self.headers.get("Host", "")
            if url.path.endswith("/channels"):
                query = parse_qs(url.query)
                if query.get("api_key") != [args.key]:
                    return self.answer(401, "application/json", {"error": "invalid API key"})
                limit = int(query.get("limit", [len(channels)])[0])
                listed = [{"id": c["id"], "name": c["name"], "streamLabel": c["streamLabel"],
                           "streamUrl": f"http://{host}/streams/{c['id']}.m3u8"} for c in channels[:limit]]
                return self.answer(200, "application/json", {"channels": listed})
            for c in channels:
                if not c.get("stream", True):
                    continue
                if url.path == f"/streams/{c['id']}.m3u8":
                    return self.answer(200, "application/vnd.apple.mpegurl", PLAYLIST.format(**c))
                if url.path == f"/streams/{c['id']}.vtt":
                    return self.answer(200, "text/vtt", SEGMENT.format(**c))
            self.answer(404, "text/plain", "not found")

        def answer(self, status, kind, body):
            data = (body if isinstance(body, str) else json.dumps(body)).encode()
            self.send_response(status)
            self.send_header("Content-Type", kind)
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"channel stand-in on 127.0.0.1:{args.port}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
