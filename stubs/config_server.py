#!/usr/bin/env python3
"""Stand-in for the app's config server (the real one is not part of this project).

Serves the config files it is given, the way the app's ApiClient asks for them:
  GET /config/app?version=N      -> app config file
  GET /config/upgrade?version=N  -> upgrade config file
The answer is {"code": 1} when N is the file's "version" or newer, else
{"code": 0, "data": <the file>}. Files are read on every request, so a newer
config placed in them is served at once.

  python3 stubs/config_server.py [--port 8080] [--app FILE] [--upgrade FILE]

Defaults: port 8080 (the app's config_server_url is http://localhost:8080/) and
the app's own src/main/assets/app_config.json and upgrade_config.json.
Python 3 standard library only.
"""
import argparse
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

ASSETS = os.path.normpath(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets'))


def main():
    parser = argparse.ArgumentParser(description='Config server stand-in')
    parser.add_argument('--port', type=int, default=8080)
    parser.add_argument('--app', default=os.path.join(ASSETS, 'app_config.json'))
    parser.add_argument('--upgrade', default=os.path.join(ASSETS, 'upgrade_config.json'))
    args = parser.parse_args()
    files = {'/config/app': args.app, '/config/upgrade': args.upgrade}

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlparse(self.path)
            if url.path not in files:
                self.send_error(404)
                return
            try:
                asked = int(parse_qs(url.query).get('version', ['0'])[0])
            except ValueError:
                self.send_error(400, 'version must be a number')
                return
            with open(files[url.path], encoding='utf-8') as f:
                config = json.load(f)
            if asked >= config.get('version', 0):
                result = {'code': 1, 'msg': 'current'}
            else:
                result = {'code': 0, 'msg': 'newer', 'data': config}
            body = json.dumps(result).encode('utf-8')
            self.send_response(200)
            self.send_header('Content-Type', 'application/json; charset=utf-8')
            self.send_header('Content-Length', str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    server = ThreadingHTTPServer(('', args.port), Handler)
    print('config server on port %d: app %s, upgrade %s' % (args.port, args.app, args.upgrade))
    server.serve_forever()


if __name__ == '__main__':
    main()
