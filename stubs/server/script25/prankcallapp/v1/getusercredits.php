{"result":[{"message":"credits","info":"0"}]}
