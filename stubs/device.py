#!/usr/bin/python3
"""Stand-in for the router that NewroConnect talks to; not the device's own software.
FTP on port 21 of ADDRESS serves FOLDER to user admin, password PASSWORD (handed on to Debian's
python3-pyftpdlib). Port 8080 of the same address sends every connected client, as it happens,
one line for each event the FTP server logs. Stop it with Ctrl+C or SIGTERM; that ends the stream.
Usage (as root, for port 21):
  /usr/bin/python3 stubs/device.py FOLDER [ADDRESS, default 127.0.0.1] [PASSWORD, default admin]"""
import logging
import socketserver
import sys
import threading

from pyftpdlib.authorizers import DummyAuthorizer
from pyftpdlib.handlers import FTPHandler
from pyftpdlib.servers import FTPServer

folder = sys.argv[1]
address = sys.argv[2] if len(sys.argv) > 2 else "127.0.0.1"
password = sys.argv[3] if len(sys.argv) > 3 else "admin"
clients = []
clients_lock = threading.Lock()


class TrafficStream(socketserver.BaseRequestHandler):
    """Keeps a client on the list until it closes its end."""

    def handle(self):
        with clients_lock:
            clients.append(self.request)
        try:
            while self.request.recv(1024):
                pass
        except OSError:
            pass
        with clients_lock:
            clients.remove(self.request)


class Broadcast(logging.Handler):
    """Sends each log line of the FTP server to every stream client."""

    def emit(self, record):
        line = (self.format(record) + "\n").encode()
        with clients_lock:
            for client in clients:
                try:
                    client.sendall(line)
                except OSError:
                    pass


socketserver.ThreadingTCPServer.allow_reuse_address = True
socketserver.ThreadingTCPServer.daemon_threads = True
traffic = socketserver.ThreadingTCPServer((address, 8080), TrafficStream)
threading.Thread(target=traffic.serve_forever, daemon=True).start()

logger = logging.getLogger("pyftpdlib")
logger.setLevel(logging.DEBUG)
logger.addHandler(Broadcast())
logger.addHandler(logging.StreamHandler())
authorizer = DummyAuthorizer()
authorizer.add_user("admin", password, folder, perm="elradfmw")
FTPHandler.authorizer = authorizer
FTPServer((address, 21), FTPHandler).serve_forever()
