#!/usr/bin/env python3
"""Stand-in for the app's two servers, on 127.0.0.1 only (Python's http.server does the serving).

- frames server: /frames.txt is the frames list that SplashScreenActivity downloads from Constants.link
  (JSON keyed by the Frame_Selection tab names, each entry {"id", "url"}); /frames/<id>.png is one
  frame image (a coloured border round a transparent middle, made here on request).
- ads server: /ads/all.json is the app catalogue read from FrontActivity.URL_SERVER and /ads/numbers.json
  the exit/main/share lists read from FrontActivity.URL_NUMBERS_SERVER, in the shape AdsFunctionality parses;
  /ads/PngImages/<n>.png and /ads/WebpImages/<n>.webp are the icons under FrontActivity.URL_ICONS_SERVER
  (a solid square, one colour per app number, made here on request; PNG bytes under either name).

Usage: python3 stubs/server.py [port]   (port 0 or none: any free port; prints "PORT <n>" once listening)
"""
import json, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

FRAMES = {"Vertical Frames": (["v1", "v2", "v3"], 200, 300), "Square Frames": (["s1", "s2", "s3"], 240, 240)}
APPS = [("Photo Collage Maker", 1), ("Birthday Cards", 2), ("Name Art", 3), ("Love Frames", 4)]
NUMBERS = {"exit_ads": "1,2,3,4", "main_ads": "2,3,4", "share_ads": "1,3"}
ICON_COLOURS = {1: (220, 50, 50), 2: (50, 160, 70), 3: (40, 90, 210), 4: (230, 170, 20)}


def png(width, height, rgb, border=24):
    def row(y):
        edge = y < border or y >= height - border
        return b"\x00" + b"".join(bytes(rgb + (255,)) if edge or x < border or x >= width - border
                                  else b"\x00\x00\x00\x00" for x in range(width))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    pixels = b"".join(row(y) for y in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(pixels)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def base(self):
        return "http://127.0.0.1:%d" % self.server.server_address[1]

    def do_GET(self):
        path = self.path.split("?")[0]
        if path == "/frames.txt":
            body = json.dumps({tab: [{"id": i, "url": "%s/frames/%s.png" % (self.base(), i)} for i in ids]
                               for tab, (ids, _, _) in FRAMES.items()}).encode()
            return self.send(body, "text/plain")
        if path.startswith("/frames/") and path.endswith(".png"):
            frame_id = path[len("/frames/"):-len(".png")]
            for ids, width, height in FRAMES.values():
                if frame_id in ids:
                    colour = ((90, 200, 60), (240, 120, 30), (150, 60, 220))[ids.index(frame_id)]
                    return self.send(png(width, height, colour), "image/png")
        if path == "/ads/all.json":
            body = json.dumps({"version": {"number": 1}, "all_ads": [
                {"app_name": name, "app_icon_link": str(n), "app_play_store_link": "market://details?id=com.example.app%d" % n,
                 "version_number": 1} for name, n in APPS]}).encode()
            return self.send(body, "application/json")
        for folder, extension in (("/ads/PngImages/", ".png"), ("/ads/WebpImages/", ".webp")):
            number = path[len(folder):-len(extension)] if path.startswith(folder) and path.endswith(extension) else ""
            if number.isdigit() and int(number) in ICON_COLOURS:
                return self.send(png(48, 48, ICON_COLOURS[int(number)], border=24), "image/png")
        if path == "/ads/numbers.json":
            body = json.dumps({kind: {"app_numbers": numbers} for kind, numbers in NUMBERS.items()}).encode()
            return self.send(body, "application/json")
        self.send_error(404)

    def send(self, body, kind):
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()
